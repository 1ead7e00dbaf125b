package audio.effects;

import android.media.audiofx.BassBoost;
import app.settings.SettingsPrefs;
import logging.ErrorLogger;

/**
 * The enabled field mirrors the last state pushed to the effect so setEnabled can skip redundant
 * calls.
 */
public final class BassBoostController {

	public BassBoost effect;
	public boolean active, enabled;

	public void release() {
		if (effect != null) {
			// Turned off before release while the effect still exists, so enabled is cleared too.
			setEnabled(false);
			effect.release();
			effect = null;
			active = false;
		}
	}

	public void create(int sessionId) {
		try {
			release(); // always release before (re)creating effects
			// Priority 0 attached to the given audio session.
			this.effect = new BassBoost(0, sessionId);
			setEnabled(SettingsPrefs.isUseBassBoost());
			// Strength is set only when the device supports it; otherwise the effect runs at its
			// default.
			if (effect.getStrengthSupported()) {
				effect.setStrength(SettingsPrefs.getBassBoostLevel());    /* 0-1000 (strongest) */
			}
			this.active = true;
		} catch (Throwable t) {
			this.active = false;
			ErrorLogger.log(t, "Failed to create BassBoost effect.");
		}
	}

	/**
	 * Switches the effect on or off when it exists and its state differs.
	 *
	 * @param enabled True to enable BassBoost.
	 */
	public void setEnabled(boolean enabled) {
		try {
			if ((this.effect != null) && (this.enabled != enabled)) {
				this.effect.setEnabled(enabled);
				this.enabled = enabled;
			}
		} catch (IllegalStateException ise) {
			ErrorLogger.log(ise);
		}
	}
}
