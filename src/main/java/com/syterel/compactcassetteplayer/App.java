/*
 * Application entry point that sets up the audio-effect controllers, the service bootstrap and the
 * media library scan. onCreate publishes the static instance, then initServices creates the
 * equalizer and bass-boost controllers disabled, initialises Bootstrap and starts a
 * LibraryScanTask when all permissions are granted. The scan reports back through onResult, which
 * either loads the found tracks into the queue and starts the first one, or falls back to
 * restoreLastPlaylist. The app also listens to the PlayerHost notifier: a Prepared event starts an
 * album-art scan, and a Done event creates the notification channels. dispose undoes the listener
 * registration and releases the controllers.
 */
package com.syterel.compactcassetteplayer;

import events.Broadcaster;

import app.media.api.Disposable;

import app.cassette.seek.ServiceLocator;

import bootstrap.Bootstrap;

import mediahost.MediaStoreHost;
import mediahost.PlayerEvent;
import mediahost.PlayerHost;
import playerui.PlayerStateListener;

import app.listener.ResultCallback;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.core.AppCore;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import playback.PlaybackController;

import app.services.PlaybackQueue;

import app.media.sort.MediaSortUtils;

import albumart.AlbumArtScanTask;

import audio.effects.BassBoostController;
import audio.effects.EqualizerController;

import logging.ErrorLogger;

import sink.LogSink;

import app.music.mediastore.LibraryQuery;

import tracks.TrackList;

import media.model.Song;

import app.media5.PermissionUtils;

import app.notification.NotificationChannels;

import app.settings.PlaybackPrefs;

import ui.fragment.ContentFragment;

import library.LibraryScanTask;

public class App extends Application implements ResultCallback, Disposable, PlayerStateListener {
   public static App instance = null;
   public EqualizerController playbackTracker;
   public BassBoostController sessionTracker;
   public LibraryScanTask libraryScan;

   @Override
   public final void onResult(TrackList tracks) {
      try {
         // The finished task is dropped first, so cancelPlaylistLoading has nothing left to
         // cancel.
         this.libraryScan = null;
         if (tracks != null && tracks.size() != 0) {
            PlaybackQueue.replaceQueue(tracks, false);
            PlaybackController playbackController = ServiceLocator.get(PlaybackController.class);
            // Playback starts on the first queued track only when both a controller and a current
            // activity exist. Otherwise the queue is just filled.
            if (playbackController != null && AppCore.currentActivity() != null) {
               playbackController.startPlayback(PlaybackQueue.queue.get(0));
            }
         } else {
            restoreLastPlaylist();
         }
         // In both branches listeners are told the playlist is loaded and ContentFragment is
         // notified with false.
         Broadcaster.send("PLAYLIST_LOADED");
         AppCore.notifyToggled(ContentFragment.class, false);
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }
   }

   public final void initServices() {
      try {
         // The sink is installed first so errors logged later in startup go to it.
         ErrorLogger.setSink(new LogSink());
         EqualizerController playbackTracker = new EqualizerController();
         playbackTracker.enabled = false;
         this.playbackTracker = playbackTracker;
         BassBoostController sessionTracker = new BassBoostController();
         sessionTracker.enabled = false;
         this.sessionTracker = sessionTracker;
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }

      // Kept in a separate try so a failure creating the controllers does not stop Bootstrap or
      // the scan.
      try {
         Bootstrap.init(instance.getApplicationContext());
         this.scanMediaLibrary();
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }
   }

   public final void cancelPlaylistLoading() {
      try {
         if (this.libraryScan != null && !this.libraryScan.isCancelled()) {
            // cancel(true) may interrupt the running task. The field is cleared whether or not a
            // task was running.
            this.libraryScan.cancel(true);
         }

         this.libraryScan = null;
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }
   }

   public final void scanMediaLibrary() {
      try {
         // The library is only scanned once all required permissions are granted
         if (PermissionUtils.getMissingPermissions(this).length == 0) {
            Context context = this.instance.getApplicationContext();
            LibraryScanTask task = new LibraryScanTask();
            task.context = new WeakReference(context);
            task.app = new WeakReference(this);
            this.libraryScan = task;
            this.libraryScan.execute();
            // A MediaStoreHost is created and registered only when no PlayerHost is registered
            // yet. The app then subscribes to its state events.
            PlayerHost mediaStoreQuery = (ServiceLocator.get(PlayerHost.class));
            if (mediaStoreQuery == null) {
               Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
               mediaStoreQuery = new MediaStoreHost(this.getContentResolver());
               ServiceLocator.register(mediaStoreQuery);
            }

            mediaStoreQuery.getNotifier().register(this);
         }
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }

   }

   @Override
   public final void onCreate() {
      try {
         System.currentTimeMillis();
         super.onCreate();
         // The instance must be set before initServices, which reads
         // instance.getApplicationContext().
         this.instance = this;
         this.initServices();
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }

   }

   @Override
   public final void onTerminate() {
      this.dispose();
      super.onTerminate();
   }

   @Override
   public final void dispose() {
      try {
         PlayerHost queryHost = (ServiceLocator.get(PlayerHost.class));
         if (queryHost != null) {
            queryHost.getNotifier().unregister(this);
         }

         if (this.playbackTracker != null) {
            this.playbackTracker.release();
         }

         if (this.sessionTracker != null) {
            this.sessionTracker.release();
         }

         Bootstrap.shutdown();
         // Cleared last, after the release calls that may need the application.
         this.instance = null;
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }
   }

   /**
    * Needs App.instance to be set, for its context. When no LibraryQuery is registered, nothing is
    * queued.
    */
   public static void restoreLastPlaylist() {
      LibraryQuery songQuery = ServiceLocator.get(LibraryQuery.class);
      if (songQuery != null) {
         TrackList tracks = songQuery.getSampleSongs();
         MediaSortUtils.sortByCurrentMode(instance.getApplicationContext(), tracks);
         PlaybackQueue.addAll(tracks, true);
         // The first queued track's listPosition and mediaId are saved as the current track order
         // and music ids.
         if (PlaybackQueue.queue.size() > 0) {
            Song lastTrack = PlaybackQueue.queue.get(0);
            PlaybackPrefs.setTrackOrderId(lastTrack.listPosition);
            PlaybackPrefs.setTrackMusicId(lastTrack.mediaId);
         }
      }
   }

   @Override
   public final void onPlayerStateChanged(PlayerEvent state) {
      try {
         if (state == PlayerEvent.Prepared) {
            AlbumArtScanTask task = new AlbumArtScanTask();
            // The thread pool executor lets the album-art scan run alongside other AsyncTasks
            // instead of waiting on the serial default executor. Events other than Prepared and
            // Done are ignored.
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            task.executeOnExecutor(executor, new Void[0]);
         } else if (state == PlayerEvent.Done) {
            NotificationChannels.createNotificationChannels(this);
         }
      } catch (Exception exception) {
         ErrorLogger.log(exception);
      }

   }
}
