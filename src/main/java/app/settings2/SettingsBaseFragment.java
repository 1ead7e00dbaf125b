/*
 * Exposes NotificationSettingsFragment under this package's name and adds no behavior.
 */
package app.settings2;

import app.settings.ui.NotificationSettingsFragment;

public class SettingsBaseFragment extends NotificationSettingsFragment {
}
