/*
 * A search bar that inflates its own layout, tracks typed text and notifies registered clear,
 * submit and expand listeners. Typed text goes to a suggester, and its onTextChanged callback
 * submits without hiding the keyboard, while the search key or icon submits and hides it. A submit
 * shows a progress bar in place of the search icon, and a delayed runnable on the view's handler
 * hides it again. hideScheduled records whether that runnable is pending so that later calls and
 * dispose can cancel it. Expansion changes only when the view is expandable, and it toggles the
 * back button.
 */
package com.syterel.views.Views.SearchView;

import app.ads.ListenerHolder;

import app.media.api.Disposable;

import app.debounce.CaptionSuggester;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class SearchView extends LinearLayout implements
        Disposable,
        View.OnClickListener,
        CaptionSuggester.SuggestionListener {
    /**
     * Serves as the default style attribute and resource, as the text length threshold, and as a
     * visibility value, where 0 equals View.VISIBLE.
     */
    public static final int ZERO = 0;
    public final ClearListeners clearListeners;
    public final ExpandListeners expandListeners;
    public final SubmitListeners submitListeners;
    public final Runnable hideRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * hide runnable runs there.
     */
    public final Handler handler;
    public ImageButton backButton;
    public ImageButton cancelButton;
    public EditText searchEditText;
    public CaptionSuggester searchProvider;
    public ProgressBar progressBar;
    public ImageButton searchIcon;
    public boolean expandable = false;
    public boolean expanded = false;
    /**
     * True from posting hideRunnable until it runs or setProgressVisible removes it.
     */
    public boolean hideScheduled = false;

    {
        // The initializer runs before the constructor body, so the listener holders and the
        // handler exist even if inflation later fails.
        submitListeners = new SubmitListeners();
        clearListeners = new ClearListeners();
        expandListeners = new ExpandListeners();
        handler = new Handler();
        // hideScheduled is cleared in finally, so an exception while hiding cannot leave the flag
        // set.
        hideRunnable = () -> {
            try {
                setProgressVisible(false);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            } finally {
                hideScheduled = false;
            }
        };
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Failures here are logged and swallowed, so the view is still constructed but its
        // child-view fields may stay null.
        try {
            final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ExpandableSearchView,
                    ZERO,
                    ZERO
            );
            try {
                expandable = attributes.getBoolean(R.styleable.ExpandableSearchView_sv_expandable, false);
            } finally {
                attributes.recycle();
            }
            // Runs after expandable is read, so the attribute is set before any touch can call
            // setExpandedState.
            initViews();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Static entry point that forwards to the private setBtnCancelVisibility of the given view.
     */
    public static void updateCancelVisibility(SearchView self, int visibility) {
        self.setBtnCancelVisibility(visibility);
    }

    private void setBtnCancelVisibility(int i) {
        cancelButton.setVisibility(i);
        // Tints the search icon with one theme color while the cancel button is visible (ZERO
        // equals VISIBLE) and with the secondary text color otherwise.
        searchIcon.setColorFilter(BitmapRecycler.getThemeColor(
                getContext().getTheme(),
                i == ZERO ? 2130968658 : android.R.attr.textColorSecondary
        ), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final void onTextChanged(String text) {
        try {
            // Submits coming from the suggester keep the keyboard open, unlike submits from the
            // search key or icon.
            submitSearch(false);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public final void clearText() {
        try {
            final String criteria = searchEditText.getText()
                    .toString();
            // Clearing non-blank text fires afterTextChanged, which already hides the cancel
            // button, stops progress and notifies clear listeners before the steps below do the
            // same.
            if (criteria != null && !criteria.trim()
                    .isEmpty()) {
                searchEditText.setText("");
            }
            setBtnCancelVisibility(GONE);
            setProgressVisible(false);
            if (clearListeners.listeners != null) {
                for (ClearListener clearListener : clearListeners.listeners) {
                    clearListener.onClear();
                }
            }
            hideKeyboard();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public final void setExpandedState(boolean z) {
        // Does nothing when the view is not expandable or already in the requested state, so
        // expand listeners fire only on a real change.
        if (!expandable || z == (expanded)) return;
        setIsExpanded(z);
        backButton.setVisibility(expanded ? VISIBLE : GONE);
        if (expandListeners.listeners != null) {
            for (ExpandListener expandListener : expandListeners.listeners) {
                expandListener.onExpandChanged();
            }
        }
    }

    @Override
    public final void dispose() {
        try {
            // Cancels a pending progress hide so it cannot run after disposal.
            if (hideScheduled) {
                handler.removeCallbacks(hideRunnable);
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public final void hideKeyboard() {
        // Flag 2 matches InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED
        // stays up, and the root view's window token is used.
        try {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getRootView()
                            .getWindowToken(), 2);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public String getCriteria() {
        // Unlike submitSearch, this returns the raw text without trimming, and an empty string
        // when the Editable is null.
        return searchEditText.getText() != null ? searchEditText.getText()
                .toString() : "";
    }

    public final void initViews() {
        try {
            // Inflates getLayoutId into this view, so an overriding layout must contain every view
            // id looked up below and checked in onClick.
            inflate(getContext(), getLayoutId(), this);
            searchProvider = new CaptionSuggester();
            searchProvider.listener = this;
            progressBar = (ProgressBar) findViewById(2131297003);
            searchIcon = (ImageButton) findViewById(2131297001);
            searchIcon.setOnClickListener(this);
            cancelButton = (ImageButton) findViewById(2131296999);
            cancelButton.setOnClickListener(this);
            // The cancel button starts hidden and is shown only once text is typed.
            setBtnCancelVisibility(GONE);
            backButton = (ImageButton) findViewById(2131297000);
            backButton.setOnClickListener(this);
            backButton.setVisibility(GONE);
            searchEditText = (EditText) findViewById(2131297002);
            searchEditText.setOnClickListener(this);
            // The search key submits and hides the keyboard and consumes the action, while other
            // actions return false and keep their default handling.
            searchEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch(true);
                    return true;
                }
                return false;
            });
            // Touch-down expands the view but returns false, so the edit text still takes focus
            // and places the cursor.
            searchEditText.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setExpandedState(true);
                }
                return false;
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence charSequence, int index, int size, int after) {
                }

                public void afterTextChanged(Editable editable) {
                    try {
                        final String query = editable.toString();
                        ErrorLogger.log(query);
                        if (editable.length() > ZERO) {
                            // Typing "a" into an empty field gives length 1, which shows cancel
                            // and sends "a" to the suggester, while deleting it gives length 0,
                            // which notifies clear listeners and stops progress.
                            updateCancelVisibility(SearchView.this, View.VISIBLE);
                            searchProvider.setText(query);
                        } else {
                            updateCancelVisibility(SearchView.this, View.GONE);
                            if (clearListeners.listeners != null) {
                                for (ClearListener clearListener : clearListeners.listeners) {
                                    clearListener.onClear();
                                }
                            }
                            setProgressVisible(false);
                        }
                    } catch (Exception exception) {
                        ErrorLogger.log(exception);
                    }
                }
            });
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            // These ids match the views found in initViews: cancel clears, the icon submits and
            // hides the keyboard, the edit text expands, and back collapses.
            if (view.getId() == 2131296999) {
                clearText();
            } else if (view.getId() == 2131297001) {
                submitSearch(true);
            } else if (view.getId() == 2131297002) {
                setExpandedState(true);
            } else if (view.getId() == 2131297000) {
                setExpandedState(false);
                hideKeyboard();
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public final void submitSearch(boolean shouldHideKeyboard) {
        try {
            final String criteria = searchEditText.getText()
                    .toString();
            // After trimming, blank text does nothing: no listener call and no progress. Listeners
            // receive the untrimmed text.
            if (criteria != null && !criteria.trim()
                    .isEmpty()) {
                if (submitListeners.listeners != null) {
                    for (SubmitListener submitListener : submitListeners.listeners) {
                        submitListener.onQuerySubmitted(criteria);
                    }
                }
                // Progress is shown only after every submit listener has returned.
                setProgressVisible(true);
                if (shouldHideKeyboard) {
                    hideKeyboard();
                }
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Affects only later setExpandedState calls and does not collapse an expanded view.
     */
    public void setIsExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Sets only the flag, while setExpandedState also updates the back button and notifies
     * listeners.
     */
    public void setIsExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // Shows the progress bar instead of the search icon; the progress is hidden again after 15 seconds.
    public final void setProgressVisible(boolean visible) {
        // INVISIBLE keeps both views' layout space, so swapping them does not shift the text
        // field.
        searchIcon.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Removing the pending hide first lets repeated shows restart the timer instead of
        // stacking runnables, and hiding cancels it too.
        if (hideScheduled) {
            handler.removeCallbacks(hideRunnable);
        }
        if (visible) {
            // For example, a submit at 0 s and another at 10 s hide the progress at 25 s.
            handler.postDelayed(hideRunnable, 15000L);
            hideScheduled = true;
        }
    }

    /**
     * Subclasses can override this to inflate a different layout.
     */
    public int getLayoutId() {
        return 2131493148;
    }

    /**
     * Called when the cancel button clears the text or the text becomes empty.
     */
    public interface ClearListener {
        void onClear();
    }

    public interface SubmitListener {
        void onQuerySubmitted(String s);
    }

    /**
     * Called after the expanded flag changes, so the expanded field gives the new state.
     */
    public interface ExpandListener {
        void onExpandChanged();
    }

    public final class ClearListeners extends ListenerHolder<ClearListener> {
        public ClearListeners() {
            super(0);
        }
    }

    public final class SubmitListeners extends ListenerHolder<SubmitListener> {
        public SubmitListeners() {
            super(0);
        }
    }

    public final class ExpandListeners extends ListenerHolder<ExpandListener> {
        public ExpandListeners() {
            super(0);
        }
    }
}
