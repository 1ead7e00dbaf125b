package app.base;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.locator.ServiceLocator;
import app.notification.NotificationController;
import app.logging.ErrorLogger;

public abstract class AudioFocusActivity extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Keep the framework from restoring the saved fragments
            if (null != savedInstanceState) {
                // Removing the saved fragment state before super.onCreate keeps the framework from
                // recreating the old fragments.
                savedInstanceState.remove("android:support:fragments");
            }
            super.onCreate(savedInstanceState);
            if (null != savedInstanceState) {
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
                    // Any fragments still attached after recreation are removed in one
                    // transaction; fragmentManager.c.g() reaches library internals and may break
                    // when the library changes.
                    for (Fragment f : (List<Fragment>) fragmentManager.c.g()) {
                        fragmentTransaction.g(f);
                    }
                    // The whole removal is in its own try, so a failure here is logged without
                    // aborting onCreate.
                    fragmentTransaction.d(true);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            NotificationController ctlr =
                    (NotificationController) ServiceLocator.find(NotificationController.class);
            if (null != ctlr) {
                // Audio focus is requested again each time the activity resumes, but only when a
                // notification controller is registered.
                ctlr.send("REQUEST_AUDIO_FOCUS");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
