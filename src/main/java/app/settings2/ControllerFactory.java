/*
 * Maps a content source to a new settings fragment by the source's ordinal. Each call builds a
 * fresh fragment.
 */
package app.settings2;

import app.settings.ui.PresenterFactory;
import app.widget.BasePreferenceFragment;
import content.ContentSource;

public final class ControllerFactory implements PresenterFactory {

	@Override
	public final BasePreferenceFragment createPresenter(ContentSource source) {
		
		// The mapping depends on the order of the enum constants, so reordering them changes which
		// fragment each source gets.
		switch (source.ordinal()) {

		case 0:
			return new SettingsBaseListFragment();
			
		case 1:
			return new CassetteSettingsFragment();
			
		case 2:
			return new SettingsBaseSwitchFragment();
			
		case 3:
			return new GeneralSettingsFragment();
			
		case 4:
			return new SettingsBaseFragment();
			
		case 5:
			return new SettingsBaseDialogFragment();
			
		case 6:
			return new ServiceCodeFragment();
			
		case 7:
			return new SettingsTroubleshootingFragment();
			
		// Any ordinal above 7 yields null.
		default:
			return null;
		}
	}

	@Override
	public final void dispose() {}
}
