package app.settings.ui;

import androidx.preference.Preference;

/**
 * Click handler for the instance number preference, keeping its owning fragment. A tap is taken
 * here and starts nothing; the service code entry opens on a long press of the row
 * (BaseSettingsFragment.onLongClick).
 */
public final class InstanceNumberHandler implements Preference.OnPreferenceClickListener {
    public final BaseSettingsFragment owner;

    public InstanceNumberHandler(BaseSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
