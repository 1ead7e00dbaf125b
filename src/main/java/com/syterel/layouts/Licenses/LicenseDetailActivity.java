/*
 * Shows the full text of one license inside the settings screen layout. onCreate picks the left or
 * right layout and loads the license list. It takes the entry at the "license_index" extra, using
 * 0 when the index is out of range, and sets the header title, the icon and a back button that
 * finishes the activity. showLicense then builds a selectable, scrollable, monospaced text view
 * that fills editContainer.
 */
package com.syterel.layouts.Licenses;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.SystemUiActivity;

import app.settings.SettingsPrefs;

import app.ui2.EdgeToEdgeInstaller;

import app.graphics.BitmapRecycler;

import licenses.License;

import logging.ErrorLogger;

import compat.ColorCompat;

import com.syterel.layouts.R;
import com.syterel.views.Views.CustomImageButton;

import java.util.ArrayList;

public class LicenseDetailActivity extends SystemUiActivity {
    public static final int defaultIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SettingsPrefs.isPlaylistOnRight()
                ? R.layout.activity_settings_right
                : R.layout.activity_settings);

        try {
            EdgeToEdgeInstaller.installInsetsListener(this);
            BitmapRecycler.setBackgroundOnContent(this);

            ArrayList<License> licenses = License.loadLicenses(this);

            int idx = getIntent().getIntExtra("license_index", defaultIndex);
            // Example: index 5 with three licenses becomes 0. An empty list makes get(0) throw,
            // and the catch below logs it.
            if (idx < 0 || idx >= licenses.size()) idx = defaultIndex;
            License license = licenses.get(idx);

            String title = license.title;
            ((TextView) findViewById(R.id.title)).setText(title);

            ((ImageView) findViewById(R.id.titleIcon)).setImageDrawable(
                    ColorCompat.DrawableLoader.load(this, R.drawable.ic_about));

            CustomImageButton backButton = findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { finish(); }
            });

            showLicense(license);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The text is the license name, a dashed separator and the license body. If the body string
     * cannot be loaded, only the name and separator are shown.
     */
    public final void showLicense(License license) {
        StringBuilder licenseText = new StringBuilder();
        try {
            licenseText.append(getString(license.textResId));
            licenseText.append('\n');
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        String content = license.name
                + "\n\n----------------------------------------------------------\n\n"
                + licenseText.toString();

        TextView textView = new TextView(this);
        // 12 dp of padding on each side, which is 24 px at density 2.0.
        int pad = (int) (getResources().getDisplayMetrics().density * 12);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTypeface(Typeface.MONOSPACE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The colour comes from the theme's textColorPrimary, falling back to 0xFFDDDDDD when the
        // theme does not resolve it, and the array is recycled even if the read throws.
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color;
        try {
            color = a.getColor(0, 0xFFDDDDDD);
        } finally {
            a.recycle();
        }
        textView.setTextColor(color);
        textView.setTextIsSelectable(true);
        textView.setText(content);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);

        // Both settings layouts must provide editContainer, or this cast fails inside onCreate's
        // catch.
        FrameLayout frame = findViewById(R.id.editContainer);
        frame.addView(scrollView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
