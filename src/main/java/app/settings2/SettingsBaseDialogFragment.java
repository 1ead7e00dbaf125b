/*
 * Exposes LicensesSettingsFragment under this package's name and adds no behavior.
 */
package app.settings2;

import app.settings.ui.LicensesSettingsFragment;

public class SettingsBaseDialogFragment extends LicensesSettingsFragment {
}
