package app.services;

import androidx.fragment.app.FragmentManager;

/**
 * Theme service: the theme resources of screens and dialogs, and the theme picker.
 */
public interface ThemeService extends BaseSettings {

    int getCurrentTheme();

    /**
     * Needs a fragment manager to show the picker; dialog is the one whose thumbnails are animated
     * after a pick.
     */
    void showThemePicker(FragmentManager fragmentManager, ThumbnailAnimator dialog);

    int getDialogTheme();

    int getActivityTheme();

    /**
     * The dialog that opened the theme list (the impression share dialog); it animates its
     * thumbnails once a theme is picked.
     */
    interface ThumbnailAnimator {
        void animateThumbnails();
    }
}
