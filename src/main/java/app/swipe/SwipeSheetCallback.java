/*
 * Drives a bottom sheet's visuals from its drag offset. As the sheet rises above its collapsed
 * height, the fragment's content view fades out, its overlay view fades in and the dialog dims.
 * The first full expansion is recorded in the shared playback preferences. Views are read through
 * the fragment's binding, so the fragment must have created its view before any drag.
 */
package app.swipe;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import logging.ErrorLogger;
import app.settings.PlaybackPrefs;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SwipeSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final SwipeSheetFragment fragment;

    public SwipeSheetCallback(SwipeSheetFragment swipeSheetFragment) {
        super();
        this.fragment = swipeSheetFragment;
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public final void onSlide(View view, float f) {
        View contentView;
        View overlayView;
        SwipeSheetFragment swipeSheetFragment = this.fragment;
        swipeSheetFragment.getClass();
        // Only positive offsets, between collapsed and expanded, change the views; at zero or
        // below, the views keep their last state.
        if (f > 0.0f) {
            try {
                // Cross-fade the content and the overlay while the sheet is dragged up
                SwipeSheetBinding swipeSheetBinding = swipeSheetFragment.binding;
                contentView = swipeSheetBinding.contentView;
                overlayView = swipeSheetBinding.overlayView;
                // Example: f = 0.25 gives content alpha 0.5 and overlay alpha 0.0625; f = 0.75
                // gives overlay alpha 0.5625.
                contentView.setAlpha(1.0f - (f * 2.0f));
                overlayView.setAlpha(f * f);
                // Visibility 4 is INVISIBLE and 0 is VISIBLE; at exactly 0.5 neither branch runs,
                // so the previous visibility stays.
                if (f > 0.5d) {
                    if (contentView.getVisibility() != 4) {
                        contentView.setVisibility(4);
                    }
                    if (overlayView.getVisibility() != 0) {
                        overlayView.setVisibility(0);
                    }
                } else if (f < 0.5d) {
                    if (contentView.getVisibility() != 0) {
                        contentView.setVisibility(0);
                    }
                    if (overlayView.getVisibility() != 4) {
                        overlayView.setVisibility(4);
                    }
                }
                Dialog dialog = swipeSheetFragment.getDialog();
                if (dialog != null) {
                    // Dimming starts only past 0.15 and is capped at 1, so f = 0.75 dims by 0.6.
                    dialog.getWindow().setDimAmount(Math.min(Math.max(f - 0.15f, 0.0f), 1.0f));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        try {
            // Remember that the sheet was fully expanded once
            if (f == 1.0d) {
                // The flag is written only while it is still false, so later full expansions cause
                // no further writes.
                if (!PlaybackPrefs.preferences.getBoolean("SwipeUpSecondNotificationAccepted", false)) {
                    SharedPreferences.Editor edit = PlaybackPrefs.preferences.edit();
                    edit.putBoolean("SwipeUpSecondNotificationAccepted", true);
                    edit.apply();
                }
            }
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public final void onStateChanged(View view, int newState) {
    }
}
