/*
 * Immutable carrier for a form failure message, marked non-null where it is constructed.
 */
package app.form;

import androidx.annotation.RecentlyNonNull;

public final class FormError {

    public final String message;

    public FormError(@RecentlyNonNull String message) {
        this.message = message;
    }
}
