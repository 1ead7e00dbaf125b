/*
 * Carries a value, an exception, or both; the (int, Exception) constructor keeps the error and
 * sets value to Boolean.FALSE.
 */
package app.result;

public final class Result<T> {
    public Exception error;
    public T value;

    public Result(int code, Exception error) {
        this.value = (T) Boolean.FALSE;
        this.error = error;
    }

    public Result(T result) {
        this.value = result;
    }

    public Result(Exception exc) {
        this.error = exc;
    }
}
