/*
 * Exposes NotificationSettingsFragment2 under this package's name and adds no behavior.
 */
package app.settings2;

import app.settings.ui.NotificationSettingsFragment2;

public class SettingsBaseSwitchFragment extends NotificationSettingsFragment2 {
}
