/*
 * Text-entry dialog that returns a trimmed, non-blank string to an InputCallback. newInstance puts
 * the title and message resource ids, the initial value, the button set and the header icon into
 * the arguments; onCreateView reads them back, with -1 meaning "not given". The positive button
 * accepts only non-blank input: it hides the keyboard and dismisses, while blank input shows a
 * toast and keeps the dialog open. Dismissal notifies the DismissListener and destroys active ad
 * views.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import app.cassette.seek.ServiceLocator;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import app.services.ThemeService;
import app.buttons.ButtonType;
import ads.overlay.AdsUtils;
import ads.overlay.TapeCatalog;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {
    public DismissListener dismissListener;
    public InputCallback callback;
    public View rootView;
    public Button positiveButton;
    public Button negativeButton;
    public EditText input;
    /**
     * Set in onAttach; hideKeyboard and the blank-input toast read the context through it and skip
     * their work once it is cleared.
     */
    public WeakReference<Context> contextRef;

    public static InputDialogFragment newInstance(int title, int message, int headerIcon, String input) {
        // newInstance always requests OK and Cancel, so both buttons are shown for dialogs made
        // here.
        ButtonType buttonType = ButtonType.OkCancel;

        InputDialogFragment fragment = new InputDialogFragment();

        ThemeService themeService = ServiceLocator.get(ThemeService.class);
        // The dialog theme applies only when a ThemeService is registered; otherwise the default
        // style stays.
        if (themeService != null) {
            fragment.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
        }

        // Pass -1 for title, message or headerIcon to leave that view as inflated; onCreateView
        // treats -1 as absent.
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putString("value", input);
        args.putSerializable("buttons", buttonType);
        args.putInt("header_icon", headerIcon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            contextRef = new WeakReference<>(activity);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Hides the keyboard using the dialog window's token; it is called before each dismiss so the
     * keyboard does not linger after the dialog closes.
     */
    public final void hideKeyboard() {
        try {
            Context context = (Context) TapeCatalog.unwrapWeak(contextRef);
            if (context != null) {
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(requireDialog().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == 2131296957) {

                // Example: "  Rock  " passes the check and the callback receives "Rock"; "   "
                // trims to empty, so the toast appears and the dialog stays open.
                String inputText = input.getText().toString();
                if (!inputText.trim().isEmpty()) {
                    // Without a callback, valid input still closes the dialog and the text is
                    // dropped.
                    if (callback != null) {
                        callback.onInput(inputText.trim());
                    }

                    hideKeyboard();
                    dismiss();
                    return;
                }

                String msg = getResources().getString(2131886488);

                Context context = (Context) TapeCatalog.unwrapWeak(contextRef);
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == 2131296890) {
                hideKeyboard();
                dismiss();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the base dismissal on every close path, including the positive and negative
        // buttons and outside dismissal.
        if (dismissListener != null) dismissListener.onDismiss();
        AdsUtils.destroyActiveAdViews();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492935, null);

        try {
            TextView titleView = rootView.findViewById(2131297178);
            TextView messageView = rootView.findViewById(2131297171);
            input = rootView.findViewById(2131296565);

            positiveButton = rootView.findViewById(2131296957);
            positiveButton.setOnClickListener(this);
            negativeButton = rootView.findViewById(2131296890);
            negativeButton.setOnClickListener(this);

            AdsUtils.updateButtonBackgrounds(negativeButton, positiveButton);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Without arguments the dialog keeps the inflated texts and both buttons as laid out.
        if (getArguments() != null) {
            int titleId = getArguments().getInt("title", -1);
            TextView titleText = rootView.findViewById(2131297178);
            if (titleId != -1) {
                titleText.setText(getResources().getString(titleId));
            }

            int messageId = getArguments().getInt("message", -1);
            TextView messageText = rootView.findViewById(2131297171);
            if (messageId != -1) {
                messageText.setText(getResources().getString(messageId));
            }

            String value = getArguments().getString("value");
            input = rootView.findViewById(2131296565);
            input.setText(value);

            // Puts the cursor after the initial text; a null value leaves the field empty and
            // skips this.
            if (value != null) {
                input.setSelection(value.length());
            }

            input.requestFocus();

            // Asks for the soft keyboard to open together with the focused field.
            requireDialog().getWindow().setSoftInputMode(
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            ButtonType buttonType = (ButtonType) getArguments().getSerializable("buttons");

            // A -1 left here hides that button, so Ok and GotIt show only the positive button.
            int positiveId = -1;
            int negativeId = -1;
            if (buttonType == ButtonType.Ok) {
                positiveId = 2131886457;
            } else if (buttonType == ButtonType.OkCancel) {
                positiveId = 2131886457;
                negativeId = 2131886453;
            } else if (buttonType == ButtonType.YesNo) {
                positiveId = 2131886458;
                negativeId = 2131886456;
            } else if (buttonType == ButtonType.ApplyCancel) {
                positiveId = 2131886452;
                negativeId = 2131886456;
            } else if (buttonType == ButtonType.GotIt) {
                positiveId = 2131886455;
            }

            if (positiveId != -1) positiveButton.setText(getResources().getString(positiveId));
            if (negativeId != -1) negativeButton.setText(getResources().getString(negativeId));
            positiveButton.setVisibility(positiveId != -1 ? View.VISIBLE : View.GONE);
            negativeButton.setVisibility(negativeId != -1 ? View.VISIBLE : View.GONE);

            // Applied again once the visibilities are final.
            AdsUtils.updateButtonBackgrounds(negativeButton, positiveButton);

            // The icon id is a theme attribute, resolved against the view's theme.
            int headerIcon = getArguments().getInt("header_icon", -1);
            if (headerIcon != -1) {
                ImageView imageView = rootView.findViewById(2131296662);
                imageView.setImageDrawable(BitmapRecycler.getThemeDrawable(rootView.getContext().getTheme(), headerIcon));
            }
        }

        return rootView;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface InputCallback {
        void onInput(String input);
    }
}
