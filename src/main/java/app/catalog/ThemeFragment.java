package app.catalog;

import app.settings.SettingsPrefs;
import logging.ErrorLogger;
import modes.CassetteImages;

public class ThemeFragment extends AppGridFragment {
    @Override
    public final void E0() {
        // The flag is set before work so it holds even if loading the mode throws.
        this.X = true;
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
