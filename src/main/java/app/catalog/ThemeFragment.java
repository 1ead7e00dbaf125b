package app.catalog;

import app.settings.SettingsPrefs;
import logging.ErrorLogger;
import modes.CassetteImages;

public class ThemeFragment extends AppGridFragment {
    @Override
    public final void onResume() {
        // The super call comes before the work so it runs even if loading the mode throws.
        super.onResume();
        try {
            // The eq setting is turned off each time this runs.
            SettingsPrefs.useEq = false;
            ViewMode mode = CassetteImages.getMode();
            setMode(mode);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
