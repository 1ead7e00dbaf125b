/*
 * Shows a note whose text links to the terms of use and privacy policy URLs from ExternalSettings,
 * and uses BackAwareDialog so the back key reaches the negative listener. The note is filled
 * during bindViews, called from onCreateView.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;
import app.services.ExternalSettings;

public class LinksFragment extends ButtonDialog {
    /**
     * Returns only the opening anchor tag with href set to url; callers pass a separate "</a>"
     * argument to close it.
     */
    public static String link(String url) {
        return "<a href=\"" + url + "\">";
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BackAwareDialog(this, this.requireActivity(), getTheme());
    }

    @Override
    public final void bindViews() {
        super.bindViews();

        try {
            TextView noteText = rootView.findViewById(2131297163);

            ExternalSettings externalSettings = ServiceLocator.get(ExternalSettings.class);
            // When no ExternalSettings is registered the note keeps its inflated text.
            if (externalSettings != null) {
                String html;
                try {
                    // Format arguments go in pairs of opening tag and "</a>", three pairs in
                    // total, in the order the format string expects.
                    html = String.format(getString(2131886155),
                            link(externalSettings.getTermsOfUseUrl()), "</a>",
                            link(externalSettings.getPrivacyPolicyUrl()), "</a>",
                            link(externalSettings.getTermsOfUseUrl()), "</a>");
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                    // On a formatting failure the alternative string is shown instead, still
                    // parsed as HTML below.
                    html = getString(2131886156);
                }

                noteText.setText(Html.fromHtml(html));
                // Needed for taps on the anchors to open them; Html.fromHtml alone only styles
                // them.
                noteText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492928, null);
        bindViews();

        return rootView;
    }
}
