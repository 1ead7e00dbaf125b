/*
 * Ties a CastPlayer to the activity lifecycle. onCreate builds it and, when Google Play services
 * are available, gets the shared CastContext. onResume registers the player with PlaybackHub for
 * song and position updates and as a cast session listener. onPause removes each of those
 * registrations and drops the remote media client. On resume, a connected session resumes casting.
 * Otherwise, playback is restored if CastSessionHolder still has a session. showMediaRouteDialog
 * opens the route chooser or the controller.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.cast.CastPlayer;
import app.cast.CastSessionHolder;
import app.jni.NativeHelper;
import logging.ErrorLogger;
import app.playback.PlaybackHub;

public abstract class CastActivity extends IntentHandlingActivity {
    /**
     * Created in onCreate. The lifecycle methods below read its sessionManager, sessionListener,
     * remoteClient and listener fields, and onPause clears remoteClient.
     */
    public CastPlayer castHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        castHelper = new CastPlayer(this, NativeHelper.getCastWebServerApiKey());
        // The availability check and the CastContext lookup both use the context held by the
        // CastPlayer.
        CastActivity context = castHelper.context;

        try {
            // The cast context is taken only when Google Play services are available; otherwise
            // it stays null and every cast path below is skipped.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
                castHelper.sessionManager = CastContext.getSharedInstance(context);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // The session listener is an inner instance bound to castHelper. It is created even when
        // no cast context was obtained, but is only registered in onResume when one exists.
        castHelper.sessionListener = castHelper.new SessionListener();
    }

    @Override
    public void onPause() {
        try {
            if (castHelper != null) {
                // Removing castHelper here balances the adds in onResume, so a paused activity
                // receives no song or position updates.
                PlaybackHub.songListeners.remove(castHelper);
                PlaybackHub.positionListeners.remove(castHelper);

                if (castHelper.sessionManager != null) {
                    SessionManager handler = castHelper.sessionManager.getSessionManager();
                    // The listener is removed for the CastSession type, matching the add in
                    // onResume.
                    handler.removeSessionManagerListener(castHelper.sessionListener, CastSession.class);
                }

                // Both remote client listeners are detached and the client reference cleared, so
                // after pause remoteClient is null.
                if (castHelper.remoteClient != null) {
                    RemoteMediaClient.Callback listener = castHelper.statusUpdateListener;

                    // statusUpdateListener may be null, so it is only unregistered when set.
                    // statusListener is removed either way.
                    if (listener != null)
                        castHelper.remoteClient.unregisterCallback(listener);

                    castHelper.remoteClient.removeProgressListener(castHelper.statusListener);
                    castHelper.remoteClient = null;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Cast cleanup runs before the superclass pause.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (castHelper != null) {
                PlaybackHub.songListeners.add(castHelper);
                PlaybackHub.positionListeners.add(castHelper);

                if (castHelper.sessionManager != null) {
                    SessionManager handler = castHelper.sessionManager.getSessionManager();
                    handler.addSessionManagerListener(castHelper.sessionListener, CastSession.class);
                    // getCurrentCastSession returns null when no session exists.
                    CastSession session = handler.getCurrentCastSession();

                    // A connected session takes precedence: casting starts with false as the
                    // second argument, and the method returns before the restore check.
                    if (session != null && session.isConnected()) {
                        castHelper.startCasting(session, false);
                        return;
                    }

                    // Restore is reached only when no connected session was found.
                    if (CastSessionHolder.hasSession())
                        castHelper.restorePlayback();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the controller dialog while a cast device is connected, otherwise the route chooser;
     * either dialog is shown only if its tag is not already present.
     */
    public final void showMediaRouteDialog() {
        // Without a castHelper or a cast context, no dialog is shown.
        if (castHelper != null) {
            try {
                if (castHelper.sessionManager != null) {
                    FragmentManager fm = castHelper.context.getSupportFragmentManager();

                    // A CONNECTED cast state selects the controller dialog; any other state
                    // selects the chooser.
                    if (castHelper.sessionManager.getCastState() == CastState.CONNECTED) {
                        if (fm.findFragmentByTag("MediaRouteControllerDialogFragment") == null)
                            new MediaRouteControllerDialogFragment().show(fm, "MediaRouteControllerDialogFragment");
                    } else {
                        // A null selector shows no chooser.
                        MediaRouteSelector selector = castHelper.sessionManager.getMergedSelector();

                        // A null merged selector shows no chooser. The tag lookup stops a second
                        // chooser being stacked if one is already open.
                        if (selector != null && fm.findFragmentByTag("MediaRouteChooserDialogFragment") == null) {
                            MediaRouteChooserDialogFragment chooserFragment = new MediaRouteChooserDialogFragment();
                            chooserFragment.setRouteSelector(selector);
                            chooserFragment.show(fm, "MediaRouteChooserDialogFragment");
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

}
