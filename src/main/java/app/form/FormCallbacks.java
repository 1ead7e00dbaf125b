/*
 * Declares a callback that receives the form error, if any, once a form result is known.
 */
package app.form;

public interface FormCallbacks {

    interface FormResultListener {

        void onResult(FormError formError);
    }
}
