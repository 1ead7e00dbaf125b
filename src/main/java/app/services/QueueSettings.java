package app.services;

import androidx.fragment.app.FragmentManager;

/**
 * Settings service exposing limit, index and size and showing a dialog.
 */
public interface QueueSettings extends BaseSettings {

    int getLimit();

    void showView(FragmentManager fragmentManager, ThumbnailAnimator dialog);

    int getIndex();

    int getSize();

    /**
     * The dialog that opened the theme list (the impression share dialog); it animates its
     * thumbnails once a theme is picked.
     */
    interface ThumbnailAnimator {
        void animateThumbnails();
    }
}
