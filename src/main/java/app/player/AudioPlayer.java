package app.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;

import java.io.File;

import app.error.PlaybackErrorType;
import logging.ErrorLogger;
import app.media.service.DispatchRunnable;
import app.media.service.PlaybackService;
import app.playback.PlaybackUtils;
import app.services.PlaybackQueue;
import media.model.Song;

/**
 * Owns one player with a fixed audio session id and a main-thread handler; fades and ready
 * callbacks all run on that handler.
 */
public final class AudioPlayer
  implements PlaybackCallbacks
{
  public final int audioSessionId;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final ExoPlayer player;
  public final VolumeMeterProcessor state = new VolumeMeterProcessor();
  public PlaybackService service;
  public VolumeFader fadeTask;
  /**
   * Set by play and cleared on the first ready state or an error, so the service hears onReady
   * once per play call.
   */
  public boolean waitingForReady;
  /**
   * Volume currently applied, which is where a new fade starts; targetVolume is the last value
   * asked for by setVolume.
   */
  public float volume = 0.0F;
  public float targetVolume = 1.0F;
  
  public AudioPlayer(Context context)
  {
    // A session id is generated up front so metering and effects can bind to a known session
    // before playback starts.
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    audioSessionId = audioManager != null ? audioManager.generateAudioSessionId() : C.AUDIO_SESSION_ID_UNSET;
    // The meter processor sits in the audio sink's processor chain, so it sees every decoded
    // buffer on its way to the AudioTrack.
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context) {
      @Override
      protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
        return new DefaultAudioSink.Builder(context)
            .setEnableFloatOutput(enableFloatOutput)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .setAudioProcessors(new AudioProcessor[] { state })
            .build();
      }
    };
    player = new ExoPlayer.Builder(context, renderersFactory).build();
    // Apply our own audio session id to the player
    if (audioSessionId != C.AUDIO_SESSION_ID_UNSET) {
      player.setAudioSessionId(audioSessionId);
    }
    player.addListener(new Player.Listener() {
      @Override
      public void onPlaybackStateChanged(int playbackState)
      {
        // On ready the service hears onReady once per play call; on end the completion broadcast
        // goes out and the service follow-up runs one second later.
        if (playbackState == Player.STATE_READY) {
          if (waitingForReady) {
            waitingForReady = false;
            PlaybackService service = AudioPlayer.this.service;
            if (service != null) {
              service.onReady(AudioPlayer.this);
              return;
            }
          }
        } else if (playbackState == Player.STATE_ENDED) {
          PlaybackService service = AudioPlayer.this.service;
          if (service != null) {
            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_COMPLETED")));
            new Handler().postDelayed(new DispatchRunnable(0, service), 1000L);
          }
        }
      }

      @Override
      public void onPlayerError(PlaybackException error) {
        waitingForReady = false;
        PlaybackService service = AudioPlayer.this.service;
        if (service == null) {
          return;
        }
        // Error codes are grouped into IO, decoder and unsupported-source kinds; anything else
        // counts as unknown.
        int i = error.errorCode;
        PlaybackErrorType type = ((i == PlaybackException.ERROR_CODE_IO_UNSPECIFIED) || (i == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND)) ? PlaybackErrorType.IO :
                                   ((i == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) || (i == PlaybackException.ERROR_CODE_DECODING_FAILED)) ? PlaybackErrorType.DECODER_FAILED :
                                   ((i == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED) || (i == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) || (i == PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED)) ? PlaybackErrorType.SOURCE_UNSUPPORTED :
                                   PlaybackErrorType.UNKNOWN;

        try {
          ErrorLogger.log(error, "Playback error: %s", new Object[] { type });

          // When the track's format is the problem the service may transcode it instead; when it
          // does, the error is treated as handled. IO errors are not retried this way.
          if (type != PlaybackErrorType.IO) {
            if (service.startTranscodeIfNeeded(PlaybackService.pendingState, PlaybackService.currentTrack)) {
              return;
            }
          }
          
          // The failed track is flagged, and the error count decides between skipping on and
          // stopping.
          if (PlaybackService.currentTrack != null) {
            PlaybackService.currentTrack.starred = true;
          }
          ++service.errorCount;
          
          int n = PlaybackQueue.queue == null ? 0 : PlaybackQueue.queue.size();
          // Failures are allowed up to the queue length, at least one, so a queue where every
          // track fails ends in a stop rather than a loop. With 5 tracks, the fifth error stops.
          if (service.errorCount < Math.max(n, 1)) {
            service.onTrackFailed(PlaybackService.pendingState, PlaybackService.currentTrack);
          } else {
            service.stopQuietly();
          }
        } catch (Exception e) {
          ErrorLogger.log(e);
          service.stopQuietly();
        }
      }
    });
  }

  /**
   * Binds the player to the service that hears its ready, completion and error events.
   */
  public final void init(Context context, PlaybackService service) {
    this.service = service;
  }

  public final int getAudioSessionId() {
    return audioSessionId;
  }

  /**
   * Sets the track as the player's only item. Returns false when the song has no playable uri.
   */
  public final boolean load(Context context, Song song) {
    Uri uri = song.getContentUri();
    if (uri == null && song.uri != null) {
      uri = Uri.fromFile(new File(song.uri));
    }
    if (uri == null) {
      return false;
    }
    player.setMediaItem(MediaItem.fromUri(uri));
    return true;
  }

  /**
   * Sets the file at the given path as the player's only item. Returns false without a path.
   */
  public final boolean load(Context context, String path) {
    if (path == null) {
      return false;
    }
    player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
    return true;
  }

  public final boolean isPlaying() {
    return player.getPlayWhenReady();
  }

  public final void start() {
    cancelFade();
    player.setPlayWhenReady(true);
  }

  public final void release() {
    cancelFade();
    waitingForReady = false;
    player.release();
  }
  
  public final void cancelFade() {
    VolumeFader fader = fadeTask;
    if (fader != null) {
      handler.removeCallbacks(fader);
      fadeTask = null;
    }
  }
  
  /**
   * A duration of 0 or less, or a change under 0.001, applies the volume at once and runs onDone
   * right away.
   */
  public final void fadeTo(float targetVolume, int durationMs, PlayerTask onDone) {
    // Cancelled first so two faders never write the volume at the same time.
    cancelFade();
    float startVolume = volume;
    if ((durationMs > 0) && (!(Math.abs(targetVolume - startVolume) < 0.001F))) {
      long now = System.nanoTime();
      fadeTask = new VolumeFader(this, now, durationMs, targetVolume, onDone, startVolume);
      handler.post(fadeTask);
    } else {
      applyVolume(targetVolume);
      if (onDone != null) {
        onDone.run();
      }
    }
  }
  
  /**
   * The unset-time sentinel becomes 0; larger positions are cut to int milliseconds.
   */
  public final int getPosition() {
    long position = player.getCurrentPosition();
    int res;
    if (position == C.TIME_UNSET) {
      res = 0;
    } else {
      res = (int)position;
    }
    return res;
  }
  
  public final void togglePlayPause() {
    // Resume cancels any running fade first, so a fade-out in progress cannot pause playback after
    // it restarts.
    if (!isPlaying()) {
      cancelFade();
      player.setPlayWhenReady(true);
    } else {
      // fade out first, then pause
      fadeTo(0.0F, 180, new PlayerTask(0, player));
    }
  }
  
  public final void play() {
    waitingForReady = true;
    // only an idle player needs to be prepared; the play-when-ready flag is left as it is
    if (player.getPlaybackState() != Player.STATE_IDLE) {
      return;
    }
    player.prepare();
  }
  
  /**
   * Clears the media and removes every item, so the player is left empty and idle.
   */
  public final void stop() {
    cancelFade();
    waitingForReady = false;
    player.stop();
    // remove all media items
    player.clearMediaItems();
  }
  
  /**
   * Seeks within the current item. Without a current item the seek is ignored.
   */
  public final void seekTo(int positionMs) {
    if (player.getMediaItemCount() == 0) {
      return;
    }
    player.seekTo(positionMs);
  }
  
  /**
   * Sets the media-usage music attributes. Audio focus stays with the service, so the player does
   * not handle it.
   */
  public final void setAudioAttributes() {
    AudioAttributes attributes = new AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .build();
    player.setAudioAttributes(attributes, false);
  }
  
  public final void applyVolume(float vol) {
    volume = vol;
    // Clamped to 0..1; volume keeps the unclamped value, which is where the next fade starts.
    float clamped = Math.max(0.0F, Math.min(1.0F, vol));
    player.setVolume(clamped);
  }
  
  public final void setVolume(float left, float right) {
    float max = Math.max(left, right);
    targetVolume = max;
    // While a fade runs, a new volume fades over 250 ms so it is not overwritten by the next fade
    // step; a fade-out that ends in a pause runs on, and targetVolume keeps the new volume.
    if (fadeTask == null) {
      applyVolume(max);
    } else if (fadeTask.onDone == null) {
      fadeTo(max, 250, null);
    }
  }
}
