/*
 * Dialog whose back key runs the owning fragment's negative listener, when one is set, and then
 * dismisses itself.
 */
package app.dialog2;

import app.dialogs.ButtonDialog;
import logging.ErrorLogger;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

public final class BackDismissDialog extends Dialog {
    public final ButtonDialogFragment dialogFragment;

    public BackDismissDialog(ButtonDialogFragment dialogFragment, FragmentActivity context, int themeResId) {
        super(context, themeResId);
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onBackPressed() {
        try {
            ButtonDialog.OnNegativeListener negativeListener = dialogFragment.negativeListener;
            if (negativeListener != null) {
                negativeListener.onCancel();
            }
            dismiss();
        }
        catch (Exception error) {
            ErrorLogger.log(error);
        }
    }
}
