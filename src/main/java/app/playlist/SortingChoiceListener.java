/*
 * Handles a pick in the sort dialog. The position indexes PlaylistSortingType.values(), and the
 * choice is kept in SettingsPrefs memory and persisted by ordinal under "PlaylistSortingType". A
 * SortPlaylistTask is then started to reorder the queue.
 */
package app.playlist;

import app.dialogs.ChoiceDialog;
import logging.ErrorLogger;
import app.model.PlaylistSortingType;
import app.settings.SettingsPrefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public final class SortingChoiceListener implements ChoiceDialog.OnItemPickedListener {
    public final PlaylistFragmentBase fragment;
    public final PlaylistTaskCallback listener;
    public SortingChoiceListener(PlaylistFragmentBase fragment, PlaylistTaskCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onItemPicked(int position) {
        try {
            // A position outside the enum, such as -1, saves nothing and starts no sort.
            if (position >= 0 && position < PlaylistSortingType.values().length) {
                PlaylistSortingType sortingType = PlaylistSortingType.values()[position];
                SettingsPrefs.playlistSortingType = sortingType;
                SettingsPrefs.playlistSortingTypeLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                // The value is stored as an ordinal, so reordering the enum constants would change
                // what saved values mean.
                editor.putInt("PlaylistSortingType", sortingType.ordinal());
                editor.apply();
                Context context = fragment.requireContext();
                PlaylistTaskCallback listener = this.listener;
                SortPlaylistTask task = new SortPlaylistTask();
                // Weak references let the task run without keeping the fragment or the callback
                // alive after they are gone.
                task.contextRef = new WeakReference<>(context);
                task.listenerRef = new WeakReference<>(listener);
                task.execute(new PlaylistSortingType[]{sortingType});
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
