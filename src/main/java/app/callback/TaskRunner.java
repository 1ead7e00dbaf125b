/*
 * Runs a supplier by the implementation's own strategy and returns its value.
 */
package app.callback;

public interface TaskRunner {
    <T> T run(Supplier2<T> supplier);

    public interface Supplier2<T> {
        T get();
    }

}
