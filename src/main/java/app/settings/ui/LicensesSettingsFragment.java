/*
 * Maps each license entry of a preference list to a fixed index and opens a license detail
 * activity with that index in the "license_index" extra. onCreate inflates the list and attaches
 * this fragment as click listener. onPreferenceClick translates the clicked key into the index.
 */
package app.settings.ui;

import app.library.ui2.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.preference.Preference;

import com.syterel.layouts.Licenses.LicenseDetailActivity;

import logging.ErrorLogger;

public abstract class LicensesSettingsFragment
        extends BaseFragment
        implements Preference.OnPreferenceClickListener {

    @Override
    public final int getLayoutResId() {
        return 2131493125;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();
            // -1 marks an unknown key. For example, "pref_lic_ffmpeg" yields 1, while any other
            // key leaves -1, so the method returns false and the click is left to default
            // handling.
            int index = -1;

            if ("pref_lic_google".equals(key)) {
                index = 0;
            } else if ("pref_lic_ffmpeg".equals(key)) {
                index = 1;
            } else if ("pref_lic_billing".equals(key)) {
                index = 2;
            }

            if (index >= 0) {
                Context ctx = preference.getContext();
                Intent intent = new Intent(ctx, LicenseDetailActivity.class);
                intent.putExtra("license_index", index);
                // Started from the preference's own context rather than through the fragment.
                ctx.startActivity(intent);
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(2132082703);

            // Each entry is null-checked on its own, so a missing one does not stop the others
            // from getting the listener.
            Preference googleNarrow = findPreference("pref_lic_google");
            if (googleNarrow != null) googleNarrow.setOnPreferenceClickListener(this);

            Preference ffmpeg = findPreference("pref_lic_ffmpeg");
            if (ffmpeg != null) ffmpeg.setOnPreferenceClickListener(this);

            Preference billing = findPreference("pref_lic_billing");
            if (billing != null) billing.setOnPreferenceClickListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
