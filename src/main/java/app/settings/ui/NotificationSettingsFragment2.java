/*
 * Keeps two notification checkboxes consistent with each other and with SettingsPrefs. onCreate
 * inflates the screen, binds both checkboxes to the fields with this fragment as change listener,
 * then checks them from the stored values. onPreferenceChange stores each new value and enforces
 * that controls can be on only while notifications are on.
 */
package app.settings.ui;

import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.widget.BasePreferenceFragment;
import app.settings.SettingsPrefs;

import logging.ErrorLogger;

public class NotificationSettingsFragment2
        extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * Both fields are assigned in onCreate and are both read by onPreferenceChange, so a change
     * before binding would throw and be rejected.
     */
    public CheckBoxPreference useNotificationsPref;
    public CheckBoxPreference notificationControlsPref;

    @Override
    public final int getLayoutResId() {
        return 2131493124;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // A non-Boolean value throws here; it is logged below and the change is rejected with
            // false.
            boolean value = (Boolean) newValue;
            String key = preference.getKey();

            switch (key) {
                case "chk_use_notifications": {
                    SettingsPrefs.setUseNotifications(value);
                    // Turning notifications off also turns controls off, both in storage and on
                    // screen.
                    if (!value) {
                        SettingsPrefs.setNotificationControls(false);
                        notificationControlsPref.setChecked(false);
                    }
                    return true;
                }
                case "chk_notification_controls": {
                    SettingsPrefs.setNotificationControls(value);
                    // This is the reverse rule: ticking controls while notifications are off ends
                    // with both stored as true and both boxes checked.
                    if (value) {
                        SettingsPrefs.setUseNotifications(true);
                        useNotificationsPref.setChecked(true);
                    }
                    return true;
                }
                default:
                    return false;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(2132082704);

            try {
                useNotificationsPref = (CheckBoxPreference) findPreference("chk_use_notifications");
                useNotificationsPref.setOnPreferenceChangeListener(this);

                notificationControlsPref = (CheckBoxPreference) findPreference("chk_notification_controls");
                notificationControlsPref.setOnPreferenceChangeListener(this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // This sync has its own try, so a failed binding above is logged and the sync is still
            // attempted.
            try {
                useNotificationsPref.setChecked(SettingsPrefs.isUseNotifications());
                notificationControlsPref.setChecked(SettingsPrefs.isNotificationControls());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
