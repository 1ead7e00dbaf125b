/*
 * Exposes TroubleshootingSettingsFragment under this package's name and adds no behavior.
 */
package app.settings2;

import app.settings.ui.TroubleshootingSettingsFragment;

public class SettingsTroubleshootingFragment extends TroubleshootingSettingsFragment {
}
