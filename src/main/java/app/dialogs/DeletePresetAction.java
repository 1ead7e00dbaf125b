/*
 * Confirm action for deleting an equalizer preset row from a UserPresetListFragment. It resolves
 * the owner's context through its weak reference; when that is gone it does nothing. User-defined
 * presets are also deleted from the PlaylistDatabase by their code, while every other type is only
 * taken out of the list.
 */
package app.dialogs;

import android.content.Context;

import app.compat.TaggedValue;
import logging.ErrorLogger;
import app.media.service.PlayerSettings;
import app.playlist3.PlaylistDatabase;
import equalizer.EqualizerPresetType;
import ads.overlay.TapeCatalog;
import media.model.EqualizerPreset;
import ui.adapters.SourceAdapter;

public final class DeletePresetAction implements ButtonDialog.OnPositiveListener {
    public final UserPresetListFragment owner;
    public final EqualizerPreset entry;

    public DeletePresetAction(UserPresetListFragment owner, EqualizerPreset entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onConfirm() {
        TaggedValue tagged = entry;

        try {
            // Null once the fragment's context has been collected, in which case neither the list
            // nor the database changes.
            Context context = (Context) TapeCatalog.unwrapWeak(owner.activityRef);
            if (context != null) {
                SourceAdapter sourceAdapter = (SourceAdapter) owner.listView.getAdapter();

                PlaylistDatabase store = new PlaylistDatabase(context);
                // The payload decides persistence; non-user presets have no stored row to delete.
                if ((EqualizerPresetType) tagged.payload == EqualizerPresetType.UserDefined) {
                    PlayerSettings.deletePresetById(store, tagged.code);
                }

                // Removed from the adapter whatever the preset type, and notifyDataSetChanged
                // redraws the list.
                sourceAdapter.remove(entry);
                sourceAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
