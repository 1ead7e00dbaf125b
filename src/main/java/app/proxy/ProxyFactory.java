/*
 * Builds JDK dynamic proxies for an interface and supplies a handler that forwards every proxied
 * call to a DelegateTarget. newProxy defines the proxy class through ProxyFactory's class loader.
 * DelegatingHandler.invoke then finds the called method again, by interface name, method name and
 * parameter types, in the class loader of DelegateTarget, and runs it on the delegate.
 */
package app.proxy;

import delegates.DelegateTarget;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ProxyFactory {
    public static <T> T newProxy(Class<T> proxiedInterface, InvocationHandler handler) {
        // A null handler gives null rather than a proxy, so callers must check the result before
        // use.
        if (handler == null) {
            return null;
        } else {
            return proxiedInterface.cast(Proxy.newProxyInstance(
                    ProxyFactory.class.getClassLoader(),
                    new Class[]{proxiedInterface},
                    handler
            ));
        }
    }

    public static final class DelegatingHandler implements InvocationHandler {
        public final DelegateTarget delegate;

        public DelegatingHandler(DelegateTarget delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            DelegateTarget h = delegate;
            // Resolve the interface through the delegate's class loader and call the same method on the delegate.
            ClassLoader classLoader = DelegateTarget.class.getClassLoader();

            try {
                // Passing true runs the interface's static initialization in that loader if it has
                // not run yet.
                Class<?> methodClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
                Class<?>[] paramTypes = method.getParameterTypes();
                // getDeclaredMethod matches by name and exact parameter types on the declaring
                // interface only.
                Method targetMethod = methodClass.getDeclaredMethod(method.getName(), paramTypes);
                return targetMethod.invoke(h, args);
            } catch (InvocationTargetException e) {
                // Unwrapping lets the caller see the delegate's own exception. Any other
                // reflection failure, such as the interface not loading in that loader, becomes a
                // RuntimeException.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
