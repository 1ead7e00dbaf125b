package app.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cassette.seek.ServiceLocator;
import playback.PlaybackController;
import logging.ErrorLogger;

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
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Any fragments still attached after recreation are removed in one
                    // transaction.
                    for (Fragment f : fragmentManager.getFragments()) {
                        fragmentTransaction.remove(f);
                    }
                    // The whole removal is in its own try, so a failure here is logged without
                    // aborting onCreate.
                    fragmentTransaction.commitAllowingStateLoss();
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
            PlaybackController ctlr = ServiceLocator.get(PlaybackController.class);
            if (null != ctlr) {
                // Audio focus is requested again each time the activity resumes, but only when a
                // playback controller is registered.
                ctlr.sendCommand("REQUEST_AUDIO_FOCUS");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
