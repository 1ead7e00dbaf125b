/*
 * Handles a pick in the notification image list. A valid index selects the NotificationImageType
 * with that ordinal. The choice is cached in SettingsPrefs, saved to SharedPreferences and pushed
 * to the playback service as RESEND_NOTIFICATION, and choosing AlbumCovers also shows an
 * explanatory message dialog.
 */
package app.settings.ui;

import app.cassette.seek.ServiceLocator;

import app.dialogs.ListPickerDialog;
import app.dialogs.MessageDialog;
import app.settings.SettingsPrefs;

import types.NotificationImageType;

import playback.PlaybackController;

import logging.ErrorLogger;

import app.buttons.ButtonType;

import android.content.SharedPreferences;

public final class NotificationImageListener implements ListPickerDialog.OnItemPickedListener {
    public final NotificationSettingsFragment fragment;

    public NotificationImageListener(NotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemPicked(int index) {
        NotificationSettingsFragment fragment = this.fragment;

        try {
            // An out-of-range index, such as -1 or one past the last value, changes nothing.
            if (index >= 0 && index < NotificationImageType.values().length) {
                NotificationImageType notificationImageType = NotificationImageType.values()[index];

                SettingsPrefs.notificationImageType = notificationImageType;
                // Setting the loaded flag makes later getters use the cached value instead of
                // reading preferences again.
                SettingsPrefs.notificationImageTypeLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                // The ordinal is what gets stored, so reordering the enum constants would change
                // the meaning of saved values.
                editor.putInt("NotificationImageType", notificationImageType.ordinal());
                editor.apply();

                PlaybackController notificationController = ServiceLocator.get(PlaybackController.class);

                // With no PlaybackController registered, the new type is still saved but the
                // current notification is not redrawn.
                if (notificationController != null) {
                    notificationController.sendCommand("RESEND_NOTIFICATION");
                }

                if (notificationImageType == NotificationImageType.AlbumCovers) {
                    MessageDialog messageDialog = MessageDialog.newInstanceFromResources(fragment.requireContext(), 2131886658, 2131886660, ButtonType.Ok, 2130968702);

                    messageDialog.show(fragment.getParentFragmentManager(), "dialogNotificationImageType");
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
