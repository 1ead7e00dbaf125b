/*
 * Wraps an Android Equalizer bound to one audio session, turns it on as it is created, then either
 * loads saved band levels or sets every band to the middle of the device's range. create must run
 * first: it releases any earlier instance, and the created and enabled flags gate the other
 * methods so they do nothing while the effect is absent or off. storeBandLevels writes the current
 * levels back to the same settings that applyBandGains reads.
 */
package audio.effects;

import android.media.audiofx.Equalizer;
import app.settings.SettingsPrefs;
import logging.ErrorLogger;

public final class EqualizerController {

	public Equalizer equalizer;
	public boolean created, enabled;

	public void release() {
		if (equalizer != null) {
			try {
				if ((equalizer != null) && enabled) {
					equalizer.setEnabled(false);
					enabled = false;
				}
			} catch (IllegalStateException ise) {
				ErrorLogger.log(ise);
			}
			equalizer.release();
			equalizer = null;
			created = false;
		}
	}

	public void centerBands() {
		if (created && (equalizer != null) && enabled) {
			final short bands = equalizer.getNumberOfBands();
			final short minEqL = equalizer.getBandLevelRange()[0];
			// The midpoint of the device's range, e.g. a range of -1500 to 1500 gives -1500 + 3000
			// / 2 = 0.
			final short center = (short) (minEqL + (equalizer.getBandLevelRange()[1] - minEqL) / 2);
			for (short band = 0; band < bands; ++band) {
				equalizer.setBandLevel(band, center);
			}
		}
	}

	public void create(int sessionId) {
		try {
			release(); // always release before (re)creating effects
			this.equalizer = new Equalizer(0, sessionId);
			try {
				if (!enabled) {
					equalizer.setEnabled(true);
					enabled = true;
				}
			} catch (IllegalStateException ise) {
				ErrorLogger.log(ise);
			}
			this.created = true;
			if (SettingsPrefs.isUseEq()) {
				applyBandGains();
			} else {
				centerBands();
			}
		} catch (Throwable t) {
			// Leaving created false keeps centerBands, applyBandGains and storeBandLevels idle
			// after a failed creation.
			this.created = false;
			ErrorLogger.log(t, "Failed to create equalizer.");
		}
	}

	public void applyBandGains() {
		if (created && (equalizer != null) && enabled) {
			final short bands  = equalizer.getNumberOfBands();
			final short minEqL = equalizer.getBandLevelRange()[0]; // lower limit
			final short maxEqL = equalizer.getBandLevelRange()[1]; // upper limit
			final short center  = (short) (minEqL + (maxEqL - minEqL) / 2);
			for (short band = 0; band < bands; ++band) {
				short g = SettingsPrefs.getEqBand(band, center);
				// A stored gain outside the device's range falls back to the midpoint, e.g. 2000
				// with a range of -1500 to 1500 becomes 0.
				if (g < minEqL || g > maxEqL) g = center;
				equalizer.setBandLevel(band, g);
			}
		}
	}

	/**
	 * Saves the current level of every band to the settings.
	 */
	public void storeBandLevels() {
		if (created && (equalizer != null) && enabled) {
			final short bands = equalizer.getNumberOfBands();
			for (short band = 0; band < bands; ++band) {
				SettingsPrefs.setEqBand(band, equalizer.getBandLevel(band));
			}
		}
	}
}
