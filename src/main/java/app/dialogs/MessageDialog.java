/*
 * Shows a ButtonDialog with a title, a message and a header icon, and picks its buttons from a
 * ButtonType. The factories store these values in the fragment arguments and apply the theme from
 * ThemeService. onCreateView inflates the message layout and runs bindViews, which wires both
 * buttons through ButtonDialog. It then fills the text, button labels and visibility from the
 * arguments. Callers set positiveListener or negativeListener on the returned instance before
 * calling show().
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;

import com.syterel.compactcassetteplayer.R;

import app.cassette.seek.ServiceLocator;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.overlay.AdsUtils;
import app.services.ThemeService;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import app.buttons.ButtonType;

public class MessageDialog extends ButtonDialog {

    /**
     * Resolves the title and message resources with the given context at creation time, so the
     * dialog stores plain strings rather than resource ids.
     */
    public static MessageDialog newInstanceFromResources(Context context, int titleId, int messageId, ButtonType buttons, int iconId) {
        Resources resources = context.getResources();
        return newInstance(resources.getString(titleId), resources.getString(messageId), buttons, iconId);
    }

    public static MessageDialog newInstance(String title, String message, ButtonType buttons, int iconId) {
        MessageDialog dialog = new MessageDialog();
        var settings = ServiceLocator.get(ThemeService.class);
        if (settings != null) {
            // This happens only when ThemeService is registered with the locator; otherwise the dialog
            // keeps the default theme.
            dialog.setStyle(DialogFragment.STYLE_NORMAL, settings.getDialogTheme());
        }

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // ButtonType is stored with putSerializable and read back with a cast in onCreateView.
        args.putSerializable("buttons", buttons);
        args.putInt("header_icon", iconId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public final void bindViews() {
        super.bindViews();

        try {
            TextView titleView = rootView.findViewById(R.id.text_title);
            TextView messageView = rootView.findViewById(R.id.text_message);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_message, null);
        bindViews();

        try {
            Bundle args = getArguments();
            if (args != null) {
                String title = args.getString("title");
                TextView titleView = rootView.findViewById(R.id.text_title);
                titleView.setText(title);

                String message = args.getString("message");
                TextView messageView = rootView.findViewById(R.id.text_message);
                messageView.setText(message);

                ButtonType buttons = (ButtonType) args.getSerializable("buttons");

                // The value -1 means the button is not used. Each ButtonType below sets the label
                // ids it needs, and a type that matches none leaves both at -1, which hides both
                // buttons.
                int negativeResId = -1;
                int positiveResId = -1;

                if (buttons == ButtonType.Ok) {
                    positiveResId = R.string.button_ok;
                } else if (buttons == ButtonType.OkCancel) {
                    negativeResId = R.string.button_cancel;
                    positiveResId = R.string.button_ok;
                } else if (buttons == ButtonType.YesNo) {
                    negativeResId = R.string.button_no;
                    positiveResId = R.string.button_yes;
                } else if (buttons == ButtonType.ApplyCancel) {
                    negativeResId = R.string.button_no;
                    positiveResId = R.string.button_apply;
                } else if (buttons == ButtonType.GotIt) {
                    positiveResId = R.string.button_got_it;
                }

                if (positiveResId != -1) {
                    positiveButton.setText(getResources().getString(positiveResId));
                }
                if (negativeResId != -1) {
                    negativeButton.setText(getResources().getString(negativeResId));
                }

                // Visibility follows the label ids: GotIt and Ok show only the positive button,
                // while OkCancel, YesNo and ApplyCancel show both.
                positiveButton.setVisibility(positiveResId != -1 ? View.VISIBLE : View.GONE);
                negativeButton.setVisibility(negativeResId != -1 ? View.VISIBLE : View.GONE);

                // This applies to Ok, GotIt and any unmatched type. The cast below assumes the
                // positive button sits in a LinearLayout; a ClassCastException would be caught and
                // logged, leaving the icon unset.
                if (negativeResId == -1) {
                    var buttonLayer = rootView.findViewById(R.id.buttons_container);
                    buttonLayer.setVisibility(View.GONE);

                    // Let the single remaining button take the whole row
                    var layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                    layoutParams.weight = 10.0f;
                    positiveButton.setLayoutParams(layoutParams);
                }

                // Backgrounds are updated after visibility is final, using the same call that
                // ButtonDialog.bindViews made earlier.
                AdsUtils.updateButtonBackgrounds(negativeButton, positiveButton);

                // The value -1 means no header icon; any other value is resolved against the
                // dialog's theme.
                int iconRef = args.getInt("header_icon", -1);
                if (iconRef != -1) {
                    ImageView iconView = rootView.findViewById(R.id.icon_background);
                    iconView.setImageDrawable(BitmapRecycler.getThemeDrawable(rootView.getContext().getTheme(), iconRef));
                }
            }
        } catch (Exception e) {
            // Any failure while filling the views is logged, and the partly filled rootView is
            // still returned.
            ErrorLogger.log(e);
        }

        return rootView;
    }
}
