package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import app.cassette.seek.ServiceLocator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.debounce.CaptionSuggester;
import app.impressions.CaptionMode;
import app.impressions.ImpressionItem;
import logging.ErrorLogger;
import app.pager.ImpressionPagerAdapter;
import app.player2.ShareCallback;
import app.settings.PlaybackPrefs;
import app.ui.card.ImageShare;
import app.views.ImpressionView;
import app.ui.card.CardLoader;

import com.syterel.views.Views.Containers.ImpressionsViewPager;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.DotIndicator.DotIndicator;

import java.util.ArrayList;

/**
 * Dialog for sharing an impression image with an optional caption.
 * Shows a swipeable pager of impressions, a caption text field,
 * and the share button that uses the {@link ShareCallback}.
 */
public class ImpressionShareDialog extends ButtonDialog implements
        ViewPager.OnPageChangeListener,
        CaptionSuggester.SuggestionListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        app.services.ThemeService.ThumbnailAnimator {

    // ── State ────────────────────────────────────────────────────────────

    public CardLoader imageLoader;
    /**
     * Indexed by the pager page; currentIndex must stay in range for the share action.
     */
    public ArrayList<ImpressionItem> items;
    public int currentIndex = 0;

    public ImpressionsViewPager pager;
    public ShareCallback shareRequest;
    public EditText captionField;
    public CaptionMode captionMode;
    public CaptionSuggester textSuggester;
    /**
     * Last caption written automatically; text equal to it counts as not user-edited.
     */
    public String lastCaption = "";   // caption text from the thumbnail loader

    // Keyboard detection
    public boolean keyboardVisible = false;
    public ViewGroup layoutRoot;

    // ── ViewPager callbacks ──────────────────────────────────────────────

    @Override
    public final void onPageScrolled(int index, float position, int pixelOffset) { }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageSelected(int index) {
        try {
            currentIndex = index;

            // Persist the current page position
            PlaybackPrefs.impressionPage = index;
            PlaybackPrefs.impressionPageLoaded = true;
            SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
            editor.putInt("ImpressionPage", index);
            editor.apply();

            // Update the caption text to match the new thumbnail
            updateCaption(index);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── Caption callback ─────────────────────────────────────────────────

    @Override
    public final void onTextChanged(String newCaption) {
        try {
            // If the text differs from the last automatic caption, switch to manual
            if (!newCaption.equals(lastCaption)) {
                captionMode = CaptionMode.Manual;
            } else {
                captionMode = CaptionMode.Automatic;
            }
            applyCaption(newCaption);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── View binding ─────────────────────────────────────────────────────

    @Override
    public final void bindViews() {
        super.bindViews();
        try {
            // Initialize the caption suggester
            captionMode = CaptionMode.Automatic;
            textSuggester = new CaptionSuggester();
            // Edits are sent to the suggester on every change; results come back through
            // onTextChanged.
            textSuggester.listener = this;

            // Caption edit text
            captionField = (EditText) rootView.findViewById(R.id.alert_content_single_input_input);
            // Cleared before the watcher is attached, so the reset is not sent to the suggester.
            captionField.setText("");
            captionField.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public final void afterTextChanged(Editable s) {
                    try {
                        if (s != null) {
                            textSuggester.setText(s.toString());
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });

            // Set up the ViewPager with impression data
            if (imageLoader != null) {
                pager = (ImpressionsViewPager) rootView.findViewById(R.id.alert_impression_share_pager);
                pager.addOnPageChangeListener(this);
                setupPager(pager);

                // Attach dot indicator to the pager
                DotIndicator dots = (DotIndicator) rootView.findViewById(R.id.alert_impression_share_indicator);
                dots.setViewPager(pager);
            }

            // Share and cancel buttons
            rootView.findViewById(R.id.confirm).setOnClickListener(this);
            rootView.findViewById(R.id.cancelButton).setOnClickListener(this);

            // Settings button (gear icon)
            CustomImageButton settingsBtn = (CustomImageButton) rootView.findViewById(R.id.alert_impression_share_settings);
            settingsBtn.setOnClickListener(this);

            // Clear caption button (×)
            CustomImageButton clearBtn = (CustomImageButton) rootView.findViewById(R.id.alert_impression_share_clear);
            clearBtn.setOnClickListener(this);

            // Root layout for keyboard detection
            layoutRoot = (ViewGroup) rootView.findViewById(R.id.alert_impression_share_root);
            layoutRoot.setOnClickListener(this);
            layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── Keyboard visibility toggle ───────────────────────────────────────

    public final void hideKeyboardIfShown() {
        try {
            // Hiding is attempted only if the layout listener saw the keyboard open.
            if (keyboardVisible) {
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService("input_method");
                imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 2);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── Animate thumbnails ───────────────────────────────────────────────

    public final void animateThumbnails() {
        ImpressionPagerAdapter adapter;
        int count;
        int index;
        try {
            adapter = (ImpressionPagerAdapter) pager.getAdapter();
            // Read in a separate try so a missing adapter returns before any animation.
            count = adapter.views.size();
            index = currentIndex;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
        try {
            ImpressionView currentView = null;

            // Find the currently visible impression view
            if (count > index) {
                currentView = adapter.views.get(index);
                if (currentView != null) {
                    currentView.update((byte) 7);
                }
            }

            // Stagger animations for other views so they don't all move at once
            int offset = 1;
            for (ImpressionView view : adapter.views) {
                if (view != currentView) {
                    // Each other view starts 100 ms after the previous one: 100, 200, 300 ms.
                    new Handler().postDelayed(() -> view.update((byte) 7), offset * 100);
                    offset++;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── ViewPager setup ──────────────────────────────────────────────────

    /**
     * Initializes the pager with an adapter, page limit, and restores the last position.
     */
    public final void setupPager(ViewPager pager) {
        Context context = requireContext();
        CardLoader loader = imageLoader;
        ArrayList<ImpressionItem> impressions = items;
        ImpressionPagerAdapter adapter = new ImpressionPagerAdapter();
        adapter.views = new ArrayList<>();
        adapter.currentItem = null;
        adapter.context = context;
        adapter.loader = loader;
        adapter.items = impressions;
        pager.setAdapter(adapter);

        // Keep two pages loaded so swiping feels smooth
        pager.setOffscreenPageLimit(2);

        // Restore the last viewed page
        if (!PlaybackPrefs.impressionPageLoaded) {
            PlaybackPrefs.impressionPage = PlaybackPrefs.preferences.getInt("ImpressionPage", 0);
            PlaybackPrefs.impressionPageLoaded = true;
        }
        pager.setCurrentItem(PlaybackPrefs.impressionPage);

        // Show the caption for the current page
        if (!PlaybackPrefs.impressionPageLoaded) {
            PlaybackPrefs.impressionPage = PlaybackPrefs.preferences.getInt("ImpressionPage", 0);
            PlaybackPrefs.impressionPageLoaded = true;
        }
        updateCaption(PlaybackPrefs.impressionPage);
    }

    // ── Caption helpers ──────────────────────────────────────────────────

    /**
     * Loads the caption text for the given page index and sets it in the edit field,
     * but only if the field is currently empty or matches the last automatic caption.
     */
    public final void updateCaption(int index) {
        // Out-of-range or negative indices leave the caption unchanged.
        if (imageLoader != null && items != null && index >= 0 && index < items.size()) {
            // Get the thumbnail's caption
            String caption = imageLoader.createCard(requireContext(), items.get(index), CardLoader.WIDTH, CardLoader.HEIGHT).getTitle();

            // Only overwrite if the user hasn't typed something custom
            String currentText = captionField.getText().toString();
            // User-typed text is kept; only empty text or the previous automatic caption is
            // replaced.
            if (currentText.isEmpty() || currentText.equals(lastCaption)) {
                captionField.setText(caption);
                lastCaption = caption;
            }
        }
    }

    /**
     * Applies the given caption to all pages in the pager adapter.
     */
    public final void applyCaption(String caption) {
        ImpressionPagerAdapter adapter = (ImpressionPagerAdapter) pager.getAdapter();
        for (ImpressionView view : adapter.views) {
            // A view is redrawn when its mode differs, or in manual mode when its text differs;
            // automatic views with the same mode are left alone.
            if (!captionMode.equals(view.captionMode) || (captionMode == CaptionMode.Manual && !caption.equals(view.caption))) {
                view.captionMode = captionMode;
                view.caption = caption;
                view.update((byte) 2);
            }
        }
    }

    /**
     * Shows or hides a specific view by ID.
     */
    public final void setViewVisibility(int viewId, boolean visible) {
        View target = rootView.findViewById(viewId);
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ── Click handling ───────────────────────────────────────────────────

    @Override
    public final void onClick(View view) {
        try {
            // Share — hand the selected impression and caption to the share helper
            if (view.getId() == R.id.confirm) {
                if (shareRequest != null) {
                    // Uses the last selected page; items must contain that index.
                    ImpressionItem item = items.get(currentIndex);
                    String caption = captionField.getText().toString();
                    Fragment fragment = shareRequest.fragment;
                    try {
                        // The file provider authority is the package name plus ".fileprovider".
                        ImageShare.share(fragment.requireContext(), fragment.requireContext().getPackageName() + ".fileprovider", shareRequest.subject, item, caption);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                hideKeyboardIfShown();
                dismiss();

            // Cancel — dismiss without action
            } else if (view.getId() == R.id.cancelButton) {
                // The cancel listener is called before closing.
                if (negativeListener != null) {
                    negativeListener.onCancel();
                }
                hideKeyboardIfShown();
                dismiss();

            // Settings — open the settings view
            } else if (view.getId() == R.id.alert_impression_share_settings) {
                app.services.ThemeService settings = (app.services.ThemeService) ServiceLocator.get(app.services.ThemeService.class);
                if (settings != null) {
                    settings.showThemePicker(getParentFragmentManager(), this);
                }

            // Clear — reset caption to empty
            } else if (view.getId() == R.id.alert_impression_share_clear) {
                captionField.setText("");
                // Clearing counts as a manual edit, so the automatic caption is not written back
                // into the field.
                captionMode = CaptionMode.Manual;
                applyCaption("");
                captionField.requestFocus();
                try {
                    // Toggled only when closed, because toggling an open keyboard would close it.
                    if (!keyboardVisible) {
                        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService("input_method");
                        imm.toggleSoftInputFromWindow(getView().getRootView().getWindowToken(), 1, 0);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

            // Root layout — hide keyboard and close dialog
            } else if (view.getId() == R.id.alert_impression_share_root) {
                hideKeyboardIfShown();
                dismiss();
            } else {
                // Let the base dialog handle other views
                super.onClick(view);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs for every click, including those already handled above.
        super.onClick(view);
    }

    // ── Keyboard detection ───────────────────────────────────────────────

    @Override
    public final void onGlobalLayout() {
        try {
            if (layoutRoot != null) {
                Rect bounds = new Rect();
                layoutRoot.getWindowVisibleDisplayFrame(bounds);
                int screenHeight = layoutRoot.getRootView().getHeight();
                int keyboardHeight = screenHeight - bounds.bottom;
                // The keyboard counts as open when it covers over 15% of the root height; e.g.
                // 2000 px needs more than 300 px.
                boolean nowVisible = keyboardHeight > screenHeight * 0.15;
                // Views are changed only when the state flips, not on every layout pass.
                if (keyboardVisible != nowVisible) {
                    keyboardVisible = nowVisible;
                    boolean show = !nowVisible;

                    // Hide these views while the keyboard is open to give
                    // the caption field more room
                    setViewVisibility(2131297174, show);
                    setViewVisibility(2131297175, show);
                    setViewVisibility(2131297173, show);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // ── Dialog creation ──────────────────────────────────────────────────

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_content_impression_share, null);
        bindViews();

        // Keep the keyboard hidden at first and resize the window when it shows
        try {
            // Mode 18 combines keep-hidden (2) and resize (16).
            requireDialog().getWindow().setSoftInputMode(18);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return rootView;
    }
}
