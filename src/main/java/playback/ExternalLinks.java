/*
 * Opens web pages and this app's store listing, and picks document addresses by device language:
 * each getter returns the Russian variant for "ru", the Ukrainian one for "uk" and the English one
 * otherwise. openUrl and checkPermission fire ACTION_VIEW intents and turn any failure into a
 * logged false.
 */
package playback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.services.ExternalSettings;

import logging.ErrorLogger;

import java.util.Locale;

public final class ExternalLinks implements ExternalSettings {

    /**
     * Serves getThirdPartyLicensesUrl; the PRIVACY and TITLE groups below serve the privacy policy
     * and terms of use getters.
     */
    private static final String AUTHORITY_RU = "https://documents.example/authority/ru";

    private static final String AUTHORITY_UK = "https://documents.example/authority/uk";

    private static final String AUTHORITY_ENG = "https://documents.example/authority/en";


    private static final String PRIVACY_RU = "https://documents.example/privacy/ru";

    private static final String PRIVACY_UK = "https://documents.example/privacy/uk";

    private static final String PRIVACY_ENG = "https://documents.example/privacy/en";


    private static final String TITLE_RU = "https://documents.example/title/ru";

    private static final String TITLE_UK = "https://documents.example/title/uk";

    private static final String TITLE_ENG = "https://documents.example/title/en";

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean isEnabled(Context context) {
        // Passes the app's own package name, so asking whether the feature is enabled launches
        // this app's store listing and reports whether that launch succeeded.
        return this.checkPermission(context, context.getPackageName());
    }

    @Override
    public final boolean openUrl(Context context, String url) {
        try {
            context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (final Exception e) {
            // Any failure, such as no activity able to handle the URI, is logged and reported as
            // false rather than thrown.
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public final boolean checkPermission(Context context, String packageName) {
        try {
            final Uri marketUri = Uri.parse("market://details?id=" +  packageName);
            final Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            // The listing is not kept in history once left and opens as its own document in a
            // separate task, so it does not sit on this app's back stack.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            );
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Without a store app to handle the market scheme, the same listing is opened as a
                // web page; if this also fails, the outer catch returns false.
                context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
            return true;

        } catch (final Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public final String getPrivacyPolicyUrl() {
        final String lang = Locale.getDefault().getLanguage().toLowerCase();
        switch (lang) {
            case "ru":
                return PRIVACY_RU;
            case "uk":
                return PRIVACY_UK;
            default:
                return PRIVACY_ENG;
        }
    }

    @Override
    public final String getThirdPartyLicensesUrl() {
        final String lang = Locale.getDefault().getLanguage().toLowerCase();
        switch (lang) {
            case "ru":
                return AUTHORITY_RU;
            case "uk":
                return AUTHORITY_UK;
            default:
                return AUTHORITY_ENG;
        }
    }

    @Override
    public final String getTermsOfUseUrl() {
        final String lang = Locale.getDefault().getLanguage().toLowerCase();
        switch (lang) {
            case "ru":
                return TITLE_RU;
            case "uk":
                return TITLE_UK;
            default:
                return TITLE_ENG;
        }
    }
}
