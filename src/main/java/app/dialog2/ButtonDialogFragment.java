/*
 * Dialog fragment that inflates a two-button layout and connects confirm and cancel to the
 * inherited positive and negative listeners. Each path dismisses the dialog after its listener
 * runs. Clicks on other views go to the superclass, and any exception is logged instead of thrown.
 */
package app.dialog2;

import com.syterel.compactcassetteplayer.R;

import app.dialogs.BackAwareDialog;
import app.dialogs.ButtonDialog;
import logging.ErrorLogger;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.views.Views.CircleButton.CircleButton;

public class ButtonDialogFragment extends ButtonDialog {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A BackAwareDialog routes the back key to this fragment's negative listener.
        return new BackAwareDialog(this, requireActivity(), getTheme());
    }

    /**
     * Initialize the content view and other view elements
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root is inflated without parent layout params.
        rootView = inflater.inflate(R.layout.dialog_button2, null);
        // Runs after rootView is assigned because bindViews looks its buttons up through it.
        bindViews();

        return rootView;
    }

    @Override
    public final void bindViews() {
        // Superclass bindings come first, before this layout's buttons are wired.
        super.bindViews();

        try {
            CircleButton confirmButton = rootView.findViewById(R.id.button_confirm);
            confirmButton.setOnClickListener(this);

            ViewGroup cancelButton = rootView.findViewById(R.id.button_cancel);
            cancelButton.setOnClickListener(this);
        }
        catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Process click events
     */
    @Override
    public final void onClick(View view) {
        try {
            // Confirm runs the positive listener before closing; cancel runs the negative one.
            if (view.getId() == R.id.button_confirm) {
                // Call Positive Listener
                if (positiveListener != null) {
                    positiveListener.onConfirm();
                }

                // Close dialog
                dismiss();
            }
            else if (view.getId() == R.id.button_cancel) {
                if (negativeListener != null) {
                    negativeListener.onCancel();
                }

                // Close dialog
                dismiss();
            }
            else {
                // Ids other than the two buttons go to ButtonDialog's own handling.
                super.onClick(view);
            }
        }
        catch (Exception error) {
            ErrorLogger.log(error);
        }
    }
}
