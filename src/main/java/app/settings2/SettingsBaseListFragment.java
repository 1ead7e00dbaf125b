/*
 * Exposes LegalSettingsFragment under this package's name and adds no behavior.
 */
package app.settings2;

import app.settings.ui.LegalSettingsFragment;

public class SettingsBaseListFragment extends LegalSettingsFragment {
}
