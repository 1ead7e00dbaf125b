/*
 * Hosts one preferences page, chosen by the serializable "Type" extra and titled by the "Title"
 * extra. onCreate picks the left or right layout and looks up a PresenterFactory. When a factory
 * is found, it asks the factory for a fragment for that page type, picks a header icon from the
 * type's ordinal and hands both to showPage. showPage sets the header, adds the fragment to
 * editContainer and wires the back button to finish. With no factory the page stays empty, and the
 * saved bundle is cleared on each save.
 */
package com.syterel.layouts.Preferences;

import app.cassette.seek.ServiceLocator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.settings.SettingsPrefs;

import app.settings.ui.PresenterFactory;

import app.ui2.EdgeToEdgeInstaller;

import app.widget.BasePreferenceFragment;

import app.graphics.BitmapRecycler;

import logging.ErrorLogger;

import content.ContentSource;

import compat.ColorCompat;

import com.syterel.layouts.R;
import com.syterel.views.Views.CustomImageButton;

import java.lang.ref.WeakReference;

import app.base.SystemUiActivity;

public class SettingActivity extends SystemUiActivity {

    /**
     * A weak reference, so this field does not by itself keep the fragment alive; after showPage
     * adds the fragment, the fragment manager holds it.
     */
    public WeakReference<BasePreferenceFragment> currentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SettingsPrefs.isPlaylistOnRight()
                ? R.layout.activity_settings_right
                : R.layout.activity_settings);

        try {
            EdgeToEdgeInstaller.installInsetsListener(this);
            BitmapRecycler.setBackgroundOnContent(this);

            Intent intent = getIntent();
            String title = intent.getStringExtra("Title");
            ContentSource pageType = (ContentSource) intent.getSerializableExtra("Type");

            PresenterFactory factory = ServiceLocator.get(PresenterFactory.class);

            if (factory != null) {
                currentFragment = new WeakReference<>(factory.createPresenter(pageType));

                // Header icon chosen by the page type.
                int iconRes = R.drawable.ic_about;
                // Ordinals 5 and 6 keep ic_about, and ordinals above 7 get ic_folder_music. A
                // missing Type extra makes ordinal() throw, which is logged, and no page is shown.
                switch (pageType.ordinal()) {
                    case 0: iconRes = 2131231514; break;
                    case 1: iconRes = 2131231526; break;
                    case 2: iconRes = 2131231504; break;
                    case 3: iconRes = 2131231293; break;
                    case 4: iconRes = 2131231257; break;
                    case 5:
                    case 6: break;
                    case 7: iconRes = 2131231553; break;
                    default: iconRes = R.drawable.ic_folder_music; break;
                }

                showPage(title, iconRes, currentFragment.get());
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass fills it drops the saved fragment state, so a
        // recreated activity restores no old fragment and onCreate adds a single fresh one.
        outState.clear();
    }

    public final void showPage(String title, int iconRes, BasePreferenceFragment presenter) {
        try {
            ((TextView) findViewById(R.id.title)).setText(title);
            ((ImageView) findViewById(R.id.titleIcon)).setImageDrawable(
                    ColorCompat.DrawableLoader.load(this, iconRes));

            // A null presenter, or one the weak reference has already lost, still gets the header
            // and back button, just with no content.
            if (presenter != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.editContainer, presenter, null);
                // commitAllowingStateLoss lets the add go through even after the state has been
                // saved, instead of throwing.
                transaction.commitAllowingStateLoss();
            }

            CustomImageButton backButton = findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { finish(); }
            });

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
