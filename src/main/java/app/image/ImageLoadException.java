/*
 * The exception raised for image loading failures, with three constructors that pass a message, a
 * cause, or both straight to the parent processing exception.
 */
package app.image;

import app.task.ProcessingException;

public final class ImageLoadException extends ProcessingException {
    public ImageLoadException(String message) {
        super(message);
    }

    public ImageLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImageLoadException(Throwable cause) {
        super(cause);
    }
}
