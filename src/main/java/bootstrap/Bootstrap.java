package bootstrap;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ads.overlay.TapeCatalog;
import app.cassette.seek.ServiceLocator;
import app.cast.PlaybackCommands;
import app.media.api.Disposable;
import app.media.sort.DelayedTask;
import app.media.sort.ResourceHolder;
import app.music.mediastore.MediaStoreLibrary;
import app.playback.PlaybackUtils;
import app.playback.ServiceStateReceiver;
import app.services.PlaybackQueue;
import app.settings.AppInstancePrefs;
import app.settings.ImagePrefs;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import app.settings2.ActivityController;
import app.settings2.ControllerFactory;
import app.sleeptimer.SleepTimer;
import logging.ErrorLogger;
import modes.CassetteImages;
import pathcache.AlbumPathCache;
import playback.ExternalLinks;
import playback.ShowcaseToast;
import playback.ThemeProvider;
import playback.TrackResolver;
import settings.AppSettings;
import telvavio.ArtworkLoader;

/**
 * Sets up the app-wide state at start: the preference stores, the play queue's save task and the
 * services that callers look up through ServiceLocator.
 */
public final class Bootstrap {

    /**
     * Called once from App.onCreate. Every preference class reads the app's default preferences,
     * which the settings screens write.
     */
    public static void init(Context context) {
        // The application context outlives activities, so the stores, caches and services set up
        // below can hold it.
        Context appContext = context.getApplicationContext();

        // One SharedPreferences instance for all preference classes, so a write through one is
        // seen by the others at once.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SettingsPrefs.preferences = preferences;
        PlaybackPrefs.preferences = preferences;
        ImagePrefs.preferences = preferences;
        AppInstancePrefs.preferences = preferences;
        AppSettings.preferences = preferences;
        CassetteImages.preferences = preferences;

        // Queue changes are saved to the playlist database 5 s after the last one.
        PlaybackQueue.player = new DelayedTask(appContext);
        PlaybackQueue.adapter = new ResourceHolder();

        // Album art is looked up with the app context and cached by album path.
        ArtworkLoader.contextRef = new WeakReference<>(appContext);
        ArtworkLoader.albumPathCache = new AlbumPathCache(appContext);
        ArtworkLoader.smallBitmapCache.initialize();
        ArtworkLoader.mediumBitmapCache.initialize();
        ArtworkLoader.largeBitmapCache.initialize();
        ArtworkLoader.hugeBitmapCache.initialize();

        // The cassette catalogue the player page and the Theme tab pick tapes from.
        TapeCatalog.initCatalog();

        // The service's state, track and position broadcasts fill PlaybackHub and reach its listeners.
        IntentFilter serviceBroadcasts = new IntentFilter();
        // Each action gets PlaybackUtils' prefix, so it must match the prefixed action the service
        // broadcasts.
        for (String action : new String[]{"SERVICE_STATE", "SERVICE_SESSION_ID", "TRACK_INFO", "TRACK_POSITION", "TRACK_COMPLETED", "FORCE_EXIT"}) {
            serviceBroadcasts.addAction(PlaybackUtils.addPrefix("broadcasting." + action));
        }
        // Local broadcasts only: other apps can neither send nor receive these actions.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new ServiceStateReceiver(), serviceBroadcasts);

        MediaStoreLibrary library = new MediaStoreLibrary();
        // The resolver comes from the app context, so library queries don't depend on any
        // activity.
        library.resolver = appContext.getContentResolver();
        ServiceLocator.register(library);
        ServiceLocator.register(new TrackResolver());
        ServiceLocator.register(new ThemeProvider());
        ServiceLocator.register(new ExternalLinks());
        // Commands go to the Cast receiver while a session runs, to the local service otherwise.
        ServiceLocator.register(new PlaybackCommands(appContext));
        ServiceLocator.register(new SleepTimer());
        ServiceLocator.register(new ControllerFactory());
        ServiceLocator.register(new ActivityController());
        ServiceLocator.register(new ShowcaseToast());
    }

    /**
     * Writes a queue change still waiting to be saved, then disposes every registered service and
     * empties the registry.
     */
    public static void shutdown() {
        // Runs the pending save at once instead of waiting out the delay, then stops the task.
        DelayedTask saveTask = PlaybackQueue.player;
        if (saveTask != null) {
            saveTask.executeScan();
            saveTask.dispose();
        }

        // Copied and cleared before disposing, so a dispose that looks up or registers services
        // doesn't change the list being iterated.
        ArrayList services = new ArrayList(ServiceLocator.registry);
        ServiceLocator.registry.clear();
        for (Object service : services) {
            // Services that aren't Disposable are just dropped from the registry.
            if (service instanceof Disposable) {
                // Each dispose is guarded, so one failing service doesn't keep the rest from being
                // disposed.
                try {
                    ((Disposable) service).dispose();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
