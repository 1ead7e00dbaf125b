package app.services;

import android.content.Context;

/**
 * Settings service that opens the store page of a package or a URL, and gives the addresses of
 * the legal documents.
 */
public interface ExternalSettings extends BaseSettings {
    boolean checkPermission(Context context, String packageName);

    boolean openUrl(Context context, String url);

    boolean isEnabled(Context context);

    String getThirdPartyLicensesUrl();

    String getPrivacyPolicyUrl();

    String getTermsOfUseUrl();
}
