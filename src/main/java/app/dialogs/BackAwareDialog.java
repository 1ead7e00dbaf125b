/*
 * Dialog whose back press runs the owning ButtonDialog's negative listener, if one is set, and
 * then dismisses.
 */
package app.dialogs;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import logging.ErrorLogger;

public final class BackAwareDialog extends Dialog {
    public final ButtonDialog owner;

    public BackAwareDialog(ButtonDialog owner, FragmentActivity activity, int theme) {
        super(activity, theme);
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        try {
            // With no listener set, back still dismisses the dialog.
            if (owner.negativeListener != null) {
                owner.negativeListener.onCancel();
            }

            dismiss();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
