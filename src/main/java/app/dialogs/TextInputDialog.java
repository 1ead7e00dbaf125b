package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import app.cassette.seek.ServiceLocator;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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

import ads.overlay.AdsUtils;
import ads.overlay.TapeCatalog;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import tracks.TrackList;
import app.playlist.PlaylistFragmentBase;
import app.playlist.ValueForwardingCallback;
import app.services.PlaybackQueue;
import app.services.ThemeService;
import app.settings2.ShowcaseReopener;
import app.core.AppHelper;

import java.lang.ref.WeakReference;

/**
 * Dialog with a single text input field for a playlist name.
 * Provides three actions: OK passes the name to the OK listener,
 * Apply starts saving the current track list under that name, and Cancel dismisses.
 */
public class TextInputDialog extends DialogFragment implements View.OnClickListener {

    // ── State ────────────────────────────────────────────────────────────

    public WeakReference<Context> contextRef;
    /**
     * Each listener carries a PlaylistFragmentBase in value; the handlers cast to that type.
     */
    public ValueForwardingCallback applyListener;
    public ValueForwardingCallback okListener;
    /**
     * Present only when the owning fragment needs a refresh after the dialog closes.
     */
    public ValueForwardingCallback dismissListener;
    public View     rootView;
    public TextView titleView;
    public TextView messageView;
    public EditText inputField;
    public Button   okButton;
    public Button   cancelButton;

    // ── Factory ──────────────────────────────────────────────────────────

    /**
     * Creates a new TextInputDialog with the given pre-filled text value.
     *
     * @param preFilledText the initial content shown in the input field
     * @return a new TextInputDialog instance
     */
    public static TextInputDialog newInstance(String preFilledText) {
        TextInputDialog dialog = new TextInputDialog();
        // The dialog theme is set only when ThemeService is registered.
        ThemeService settings = ServiceLocator.get(ThemeService.class);
        if (settings != null) {
            dialog.setStyle(DialogFragment.STYLE_NORMAL, settings.getDialogTheme());
        }
        Bundle args = new Bundle();
        args.putInt("title", R.string.playlist_creation);
        args.putInt("message", R.string.enter_playlist_name);
        args.putString("value", preFilledText);
        args.putInt("header_icon", R.attr.ic_action_questionnaire_yes);
        // Arguments are read back in onCreateView; a key left out falls back to -1 or null there.
        dialog.setArguments(args);
        return dialog;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Held weakly so the dialog does not keep the activity alive after it detaches.
            contextRef = new WeakReference(activity);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            try {
                // Deferred by 250 ms so the keyboard is hidden after the dismissal finishes.
                new Handler().postDelayed(new ShowcaseReopener(), 250L);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // Runs even when no dismiss listener is set.
        AdsUtils.destroyActiveAdViews();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_content_single_input, null);

        try {
            titleView = (TextView) rootView.findViewById(R.id.alert_content_title);
            messageView = (TextView) rootView.findViewById(R.id.alert_content_message);
            inputField = (EditText) rootView.findViewById(R.id.alert_content_single_input_input);

            okButton = (Button) rootView.findViewById(R.id.confirm);
            okButton.setOnClickListener(this);

            cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(this);

            Button applyButton = (Button) rootView.findViewById(R.id.applyButton);
            applyButton.setOnClickListener(this);
            // The apply button gets its own background; the shared styling below covers only
            // cancel and OK.
            applyButton.setBackgroundResource(R.drawable.difficult_blue_button_drawable);

            // Apply the shared styling to the cancel and OK buttons
            AdsUtils.updateButtonBackgrounds(cancelButton, okButton);
        } catch (Exception e) {
            // A failed lookup leaves later fields null; the argument binding below is outside this
            // try.
            ErrorLogger.log(e);
        }

        // Populate views from the fragment arguments
        Bundle args = getArguments();
        if (args != null) {
            // -1 means no resource was supplied, so the layout text is kept.
            int titleRes = args.getInt("title", -1);
            if (titleRes != -1) {
                titleView.setText(getResources().getString(titleRes));
            }

            int messageRes = args.getInt("message", -1);
            if (messageRes != -1) {
                messageView.setText(getResources().getString(messageRes));
            }

            String preFilledValue = args.getString("value");
            // A null value clears the field; the cursor is placed only for a non-null value.
            inputField.setText(preFilledValue);
            if (preFilledValue != null) {
                // Puts the cursor after the text, e.g. "Mix" gives selection 3.
                inputField.setSelection(preFilledValue.length());
            }

            // Show the soft keyboard automatically
            inputField.requestFocus();
            // Mode 4 asks for the keyboard to show when the window gets focus.
            requireDialog().getWindow().setSoftInputMode(4);

            int iconRes = args.getInt("header_icon", -1);
            if (iconRes != -1) {
                ((ImageView) rootView.findViewById(R.id.icon)).setImageDrawable(BitmapRecycler.getThemeDrawable(rootView.getContext().getTheme(), iconRes));
            }
        }

        return rootView;
    }

    // ── Click handling ───────────────────────────────────────────────────

    @Override
    public final void onClick(View view) {
        try {
            // OK — hand the name to the OK listener
            if (view.getId() == R.id.confirm) {
                String text = readInput();
                // Null means the input was blank; the dialog stays open so the user can retry.
                if (text != null) {
                    if (okListener != null) {
                        ((PlaylistFragmentBase) okListener.value).createPlaylist(text);
                    }
                    hideKeyboard();
                    dismiss();
                }

            // Apply — save the current track list under the entered name
            } else if (view.getId() == R.id.applyButton) {
                String filename = readInput();
                if (filename != null) {
                    if (applyListener != null) {
                        PlaylistFragmentBase fragment = (PlaylistFragmentBase) applyListener.value;
                        // The queue is read when Apply is tapped, not when the dialog opens.
                        TrackList trackList = PlaybackQueue.queue;
                        try {
                            fragment.pendingExport = trackList;
                            fragment.exportLauncher.launch(AppHelper.toPlaylistFileName(filename));
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    hideKeyboard();
                    dismiss();
                }

            // Cancel — dismiss without action
            } else if (view.getId() == R.id.cancelButton) {
                hideKeyboard();
                dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /**
     * Reads and trims the input field value.
     * Returns {@code null} and shows a toast if the input is empty or whitespace-only.
     */
    public final String readInput() {
        // Both returns go through trim, so leading and trailing spaces are never passed on.
        String raw = inputField.getText().toString();
        if (raw.trim().isEmpty()) {
            // The toast is skipped if the context has been collected.
            Context ctx = (Context) TapeCatalog.unwrapWeak(contextRef);
            if (ctx != null) {
                Toast.makeText(ctx, getResources().getString(R.string.enter_info), Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        return raw.trim();
    }

    /**
     * Hides the soft keyboard associated with this dialog's window.
     */
    public final void hideKeyboard() {
        try {
            Context ctx = (Context) TapeCatalog.unwrapWeak(contextRef);
            if (ctx != null) {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
                // Flag 2 hides the keyboard even when it was shown explicitly.
                imm.hideSoftInputFromWindow(requireDialog().getWindow().getDecorView().getWindowToken(), 2);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
