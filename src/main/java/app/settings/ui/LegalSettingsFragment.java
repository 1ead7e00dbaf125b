/*
 * Handles clicks on the legal entries of a settings screen. The third-party licenses entry opens
 * the in-app settings activity with the Licenses content. The terms and privacy entries ask the
 * located ExternalSettings service for a URL and let that service open it. onCreate inflates the
 * preference resource and registers this fragment as click listener on all three entries, and
 * onPreferenceClick then routes each click by preference key.
 */
package app.settings.ui;

import app.cassette.seek.ServiceLocator;

import app.library.ui2.BaseFragment;
import app.services.ExternalSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.preference.Preference;

import com.syterel.layouts.Preferences.SettingActivity;

import logging.ErrorLogger;
import content.ContentSource;

public abstract class LegalSettingsFragment
        extends BaseFragment
        implements Preference.OnPreferenceClickListener {
    @Override
    public final int getLayoutResId() {
        return 2131493125;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Any exception, such as one from a null key, is logged, and the click falls through to
        // false, meaning unhandled.
        try {
            String key = preference.getKey();

            if (key.equals("pref_third_party_licenses")) {
                Context context = preference.getContext();
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("Title", context.getResources().getString(2131886688));
                // The resolved title string and the ContentSource value travel to the activity as
                // intent extras.
                intent.putExtra("Type", ContentSource.Licenses);

                startActivity(intent);
                return true;
            }

            if (key.equals("pref_privacy_policy") || key.equals("pref_terms_of_use")) {
                ExternalSettings externalSettings = ServiceLocator.get(ExternalSettings.class);
                // When no ExternalSettings is registered, nothing opens, but the click is still
                // reported as handled.
                if (externalSettings != null) {
                    String url = "";
                    if (key.equals("pref_terms_of_use")) {
                        url = externalSettings.getTermsOfUseUrl();
                    } else if (key.equals("pref_privacy_policy")) {
                        url = externalSettings.getPrivacyPolicyUrl();
                    } else if (key.equals("pref_third_party_licenses")) {
                        url = externalSettings.getThirdPartyLicensesUrl();
                    }

                    externalSettings.openUrl(preference.getContext(), url);
                }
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
            addPreferencesFromResource(2132082702);

            // The inner try means a missing entry aborts only the listener bindings after it. The
            // outer try guards super.onCreate and the inflation.
            try {
                findPreference("pref_terms_of_use").setOnPreferenceClickListener(this);
                findPreference("pref_privacy_policy").setOnPreferenceClickListener(this);
                findPreference("pref_third_party_licenses").setOnPreferenceClickListener(this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
