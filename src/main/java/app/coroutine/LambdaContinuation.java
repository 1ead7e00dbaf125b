/*
 * Base for lambdas backed by a resumable continuation: it reports an arity of two and, when it has
 * no completion to defer to, prints itself as its first generic interface.
 */
package app.coroutine;

import z7.e_2;
import z7.h_2;
import z7.n_2;

public abstract class LambdaContinuation extends ResumableContinuation implements e_2<Object> {

    public final int arity;

    public LambdaContinuation(q7.d_2 completion) {
        super(completion);
        this.arity = 2;
    }

    @Override
    public final int c() {
        return this.arity;
    }

    @Override
    public final String toString() {
        if (this.completion != null) {
            return super.toString();
        }
        n_2.a.getClass();
        String JavaClass = getClass().getGenericInterfaces()[0].toString();
        if (JavaClass.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of the prefix, so "kotlin.jvm.functions.Function2<...>" becomes
            // "Function2<...>".
            JavaClass = JavaClass.substring(21);
        }
        h_2.d(JavaClass, "renderLambdaToString(this)");
        return JavaClass;
    }
}
