/*
 * Registers each activity instance in the shared AppHelper.activityRefs list under a random UUID
 * made in onCreate, and removes that entry in onDestroy using the same id. onCreate first applies
 * the ThemeService activity theme when ServiceLocator has that service, so subclasses that call
 * super before their own setup already run under that theme.
 */
package app.base;

import app.cassette.seek.ServiceLocator;

import android.os.Bundle;

import app.core.AppHelper;
import app.services.ThemeService;
import app.services.UuidReference;
import logging.ErrorLogger;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.UUID;

public abstract class SessionActivity extends AppCompatActivity {
    /**
     * Set once per onCreate; onDestroy looks up this activity's entry by this value, so it must
     * not be reassigned in between.
     */
    public UUID sessionId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The theme must be set before any content view is inflated; the theme service's activity
            // theme is used.
            ThemeService themeService = ServiceLocator.get(ThemeService.class);
            if (null != themeService) {
                setTheme(themeService.getActivityTheme());
            }
            sessionId = UUID.randomUUID();
            ArrayList<UuidReference> activityRefs = AppHelper.activityRefs;
            AppHelper.removeByUuid(sessionId, activityRefs);
            UuidReference<SessionActivity> reference = new UuidReference<>(this);
            reference.uuid = sessionId;
            // The reference carries the same id that onDestroy later passes to removeByUuid.
            activityRefs.add(reference);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            ArrayList<UuidReference> activityRefs = AppHelper.activityRefs;
            AppHelper.removeByUuid(sessionId, activityRefs);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroy();
    }
}
