/*
 * Shows a dialog with a positive and a negative button, inflated from the message layout and wired
 * so that a click calls the matching listener and then closes the dialog. onCreateView inflates
 * the layout into rootView before it calls bindViews, so bindViews and any subclass override can
 * rely on rootView being set. Callers may assign the listener fields at any time before the click.
 * Every way of closing the dialog ends in onDismiss, which tears down the active ad views.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import ads.overlay.AdsUtils;
import logging.ErrorLogger;

public class ButtonDialog extends DialogFragment implements View.OnClickListener {

    public View rootView;
    public Button positiveButton, negativeButton;
    /**
     * Both listeners are optional, and a null listener means its button only closes the dialog.
     */
    public OnPositiveListener positiveListener;
    public OnNegativeListener negativeListener;

    public interface OnPositiveListener {
        void onConfirm();
    }

    public interface OnNegativeListener {
        void onCancel();
    }

    /**
     * Each button is looked up on its own and gets a click listener only if the layout has it. Any
     * exception is logged instead of thrown, so onCreateView still returns rootView.
     */
    public void bindViews() {
        try {
            positiveButton = rootView.findViewById(R.id.positive_button);

            if (positiveButton != null) {
                positiveButton.setOnClickListener(this);
            }

            negativeButton = rootView.findViewById(R.id.negative_button);

            if (negativeButton != null) {
                negativeButton.setOnClickListener(this);
            }

            AdsUtils.updateButtonBackgrounds(negativeButton, positiveButton);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The listener runs before dismiss() closes the dialog. An exception from the listener is
            // logged, and then the dismissal is skipped.
            if (view.getId() == R.id.positive_button) {
                if (positiveListener != null) {
                    positiveListener.onConfirm();
                }
                dismiss();
            } else if (view.getId() == R.id.negative_button) {
                if (negativeListener != null) {
                    negativeListener.onCancel();
                }
                dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_message, null);
        bindViews();

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Declared final so that every subclass also clears ad views on close. The super call runs
        // before the ad teardown.
        super.onDismiss(dialog);
        AdsUtils.destroyActiveAdViews();
    }
}
