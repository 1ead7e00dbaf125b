package app.ui;

import T2.K_2;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

import app.cast.CastPlayer;
import app.cast.CastSessionHolder;
import app.logging.ErrorLogger;
import app.playback.PlayerEvents;

import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;

/**
 * Activity that wires a CastPlayer into the lifecycle: listeners are registered in onResume and
 * removed in onPause.
 */
public abstract class CastActivity extends IntentHandlingActivity {
    public CastPlayer castHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        castHelper = new CastPlayer(this, NativeHelper.getCastWebServerApiKey());
        CastActivity context = castHelper.context;

        try {
            // The session manager is created only when the availability check returns 0; otherwise
            // it stays null and every cast path below is skipped.
            if (Z2.g.d.c(context, Z2.h_2.a) == 0)
                castHelper.sessionManager = T2.a_2.c(context);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        castHelper.sessionListener = castHelper.new SessionListener();
    }

    @Override
    public void onPause() {
        try {
            if (castHelper != null) {
                // Removal here mirrors the adds in onResume so the helper is never registered
                // twice.
                PlayerEvents.primary.remove(castHelper);
                PlayerEvents.secondary.remove(castHelper);

                if (castHelper.sessionManager != null) {
                    T2.h_2 handler = castHelper.sessionManager.b();
                    handler.e(castHelper.sessionListener);
                }

                if (castHelper.remoteClient != null) {
                    U2.h_2.a_2 listener = castHelper.statusUpdateListener;
                    // Both d3.l_2.d calls carry the main-thread message; this runs from onPause,
                    // which is on the main thread.
                    d3.l_2.d("Must be called from the main thread.");

                    if (listener != null)
                        castHelper.remoteClient.i.remove(listener);

                    castHelper.remoteClient.r(castHelper.statusListener);
                    // Nulling the client means the next resume must obtain a new one through
                    // startCasting.
                    castHelper.remoteClient = null;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (castHelper != null) {
                PlayerEvents.primary.add(castHelper);
                PlayerEvents.secondary.add(castHelper);

                if (castHelper.sessionManager != null) {
                    T2.h_2 handler = castHelper.sessionManager.b();
                    handler.a(castHelper.sessionListener);
                    T2.c_2 session = handler.c();

                    // A connected session takes priority; restorePlayback runs only when there is
                    // none.
                    if (session != null && session.c()) {
                        castHelper.startCasting(session, false);
                        return;
                    }

                    if (CastSessionHolder.hasSession())
                        castHelper.restorePlayback();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the controller dialog when sessionManager.a() returns 4, otherwise the route chooser;
     * either dialog is shown only if its tag is not already present.
     */
    public final void showMediaRouteDialog() {
        if (castHelper != null) {
            try {
                if (castHelper.sessionManager != null) {
                    FragmentManager fm = castHelper.context.getSupportFragmentManager();

                    if (castHelper.sessionManager.a() == 4) {
                        if (fm.findFragmentByTag("MediaRouteControllerDialogFragment") == null)
                            new MediaRouteControllerDialogFragment().show(fm, "MediaRouteControllerDialogFragment");
                    } else {
                        T2.a_2 manager = castHelper.sessionManager;
                        d3.l_2.d("Must be called from the main thread.");
                        p1.i_2 selector = null;

                        try {
                            // A remote failure is logged and leaves selector null, so no chooser
                            // is shown.
                            selector = p1.i_2.b(manager.b.c());
                        } catch (RemoteException e) {
                            Object[] objArr = new Object[]{"getMergedSelectorAsBundle", K_2.class.getSimpleName()};
                            T2.a_2.l.a(e, "Unable to call %s on %s.", objArr);
                        }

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
