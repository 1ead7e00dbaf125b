package app.player;

import B2.u_2;

import D0.C_2;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import l0.F_2;
import l0.J_2;
import l0.p_2;
import l0.r_2;
import l0.s_2;
import l0.v_2;
import l0.w_2;
import l0.x_2;
import l0.y_2;

import o0.B_2;
import o0.m_2;

import s0.G_2;
import s0.K_2;
import s0.b0_2;
import s0.e0_2;
import s0.l_2;
import s0.t_2;
import s0.z_2;

import z0.I;

import app.error.PlaybackErrorType;
import app.logging.ErrorLogger;
import app.media.service.DispatchRunnable;
import app.media.service.PlaybackService;
import app.playback.PlaybackUtils;
import app.services.PlaybackQueue;

/**
 * Owns one player with a fixed audio session id and a main-thread handler; fades and ready
 * callbacks all run on that handler.
 */
public final class AudioPlayer
  implements PlaybackCallbacks
{
  public final int audioSessionId;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final G_2 player;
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
    int sessionId = ((AudioManager)context.getSystemService("audio")).generateAudioSessionId();
    audioSessionId = sessionId;
    l_2 renderersFactory = new l_2(context) {};
    t_2 builder = new t_2(context, renderersFactory);
    // The builder may be built only once; this check and flag enforce that.
    u_2.g(!builder.s);
    builder.s = true;
    player = new G_2(builder);
    player.B();
    int currentSessionId = player.P;
    o0.l_2 listeners = player.l;
    // Apply our own audio session id to the player
    if (currentSessionId != audioSessionId) {
      // A zero id means none was generated, so one is created here, falling back to -1 when there
      // is no audio manager.
      if (audioSessionId == 0) {
        if (B_2.a_5 < 21) {
          sessionId = player.r(0);
        }
        else {
          AudioManager audioManager = (AudioManager)player.e.getSystemService("audio");
          if (audioManager == null) {
            sessionId = -1;
          } else {
            sessionId = audioManager.generateAudioSessionId();
          }
        }
      }
      else if (B_2.a_5 < 21) {
        player.r(audioSessionId);
      }
      player.P = sessionId;
      player.v(1, 10, sessionId);
      player.v(2, 10, sessionId);
      listeners.e(21, new z_2(sessionId));
    }
    listeners.a(new y_2() {
      @Override
      public final void A(float value) {}

      @Override
      public final void B(p_2 mediaItem, int reason) {}

      @Override
      public final void C(int value) {}

      @Override
      public final void F(int playbackState)
      {
        // State 3 is ready and 4 is ended; on end the completion broadcast goes out and the
        // service follow-up runs one second later.
        if (playbackState == 3) {
          if (waitingForReady) {
            waitingForReady = false;
            PlaybackService service = AudioPlayer.this.service;
            if (service != null) {
              service.onReady(AudioPlayer.this);
              return;
            }
          }
        } else if (playbackState == 4) {
          PlaybackService service = AudioPlayer.this.service;
          if (service != null) {
            h0.a_2.a(service).c(new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_COMPLETED")));
            new Handler().postDelayed(new DispatchRunnable(0, service), 1000L);
          }
        }
      }

      @Override
      public final void H(n0.b_2 cues) {}

      @Override
      public final void P(int width, int height) {}

      @Override
      public final void Q(r_2 value) {}

      @Override
      public final void R(w_2 value) {}

      @Override
      public final void W(l0.b_2 attributes) {}

      @Override
      public final void Y(F_2 value) {}

      @Override
      public final void Z(int reason, l0.z_2 oldPosition, l0.z_2 newPosition) {}

      @Override
      public final void b(J_2 value) {}

      @Override
      public final void b0(boolean value) {}

      @Override
      public final void d(v_2 error) {
        waitingForReady = false;
        PlaybackService service = AudioPlayer.this.service;
        if (service == null) {
          return;
        }
        // Error codes are grouped into IO, decoder and unsupported-source kinds; anything else
        // counts as unknown.
        int i = error.u;
        PlaybackErrorType type = ((i == 2000) || (i == 2005)) ? PlaybackErrorType.IO :
                                   ((i == 4001) || (i == 4003)) ? PlaybackErrorType.DECODER_FAILED :
                                   ((i == 4005) || (i == 3003) || (i == 3004)) ? PlaybackErrorType.SOURCE_UNSUPPORTED :
                                   PlaybackErrorType.UNKNOWN;

        try {
          ErrorLogger.log(error, "Playback error: %s", new Object[] { type });

          int ordinal = type.ordinal();
          // For these ordinals the service may transcode the track instead; when it does, the
          // error is treated as handled.
          if (ordinal == 0 || ordinal == 1 || ordinal == 4) {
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

      @Override
      public final void e(int value) {}

      @Override
      public final void g(v_2 error) {}

      @Override
      public final void h(int value) {}

      @Override
      public final void n(x_2 value) {}

      @Override
      public final void o(boolean value) {}

      @Override
      public final void r(boolean value) {}

      @Override
      public final void v(List cues) {}

      @Override
      public final void w(s_2 metadata) {}

      @Override
      public final void x(int value, boolean flag) {}

      @Override
      public final void z(int value, boolean flag) {}
    });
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
    long position = player.i();
    int res;
    if (position == -9223372036854775807L) {
      res = 0;
    } else {
      res = (int)position;
    }
    return res;
  }
  
  public final void togglePlayPause() {
    G_2 p = player;
    // Resume cancels any running fade first, so a fade-out in progress cannot pause playback after
    // it restarts.
    if (!p.a()) {
      cancelFade();
      p.getClass();
      p.B();
      int n = p.o();
      n = p.y.d(n, false);
      p.y(n, n == -1 ? 2 : 1, false);
    } else {
      // fade out first, then pause
      fadeTo(0.0F, 180, new PlayerTask(0, player));
    }
  }
  
  public final void play() {
    waitingForReady = true;
    G_2 p = player;
    p.B();
    boolean playWhenReady = p.n();
    s0.e_2 audioFocus = p.y;
    // Audio focus is requested before playing; -1 means the request was refused.
    int idx = audioFocus.d(2, playWhenReady);
    p.y(idx, idx == -1 ? 2 : 1, playWhenReady);
    b0_2 playbackInfo = p.Y;
    // only an idle player needs to be prepared
    if (playbackInfo.e != 1) {
      return;
    }
    b0_2 withoutError = playbackInfo.e(null);
    // An empty timeline goes straight to ended (4), otherwise the player goes to buffering (2).
    b0_2 prepared = withoutError.f(withoutError.a.p() ? 4 : 2);
    p.C++;
    p.k.B.l(29).b();
    p.z(prepared, 1, false, 5, -9223372036854775807L, -1);
  }
  
  /**
   * Drops audio focus, clears the media and removes every item, so the player is left empty and
   * idle or ended.
   */
  public final void stop() {
    cancelFade();
    int timelineCleared = 0;
    waitingForReady = false;
    G_2 p = player;
    p.B();
    p.y.d(1, p.n());
    p.x(null);
    g4.J_2 emptyList = g4.J_2.y;
    long positionUs = p.Y.s;
    new n0.b_2(emptyList);
    // remove all media items
    G_2 clearing = player;
    clearing.getClass();
    clearing.B();
    ArrayList items = clearing.o;
    int size = items.size();
    int removeCount = Math.min(Integer.MAX_VALUE, size);
    if (size > 0 && removeCount != 0) {
      b0_2 oldInfo = clearing.Y;
      int oldWindowIndex = clearing.m(oldInfo);
      long oldPositionMs = clearing.e(oldInfo);
      int oldSize = items.size();
      clearing.C++;
      // Items are removed from the end backwards so the indexes still to be removed stay valid.
      for (int index = removeCount - 1; index >= 0; index--) {
        clearing.o.remove(index);
      }
      clearing.G = clearing.G.e(removeCount);
      ArrayList remaining = clearing.o;
      I shuffleOrder = clearing.G;
      e0_2 newTimeline = new e0_2(remaining, shuffleOrder);
      l0.B_2 oldTimeline = oldInfo.a;
      Pair position;
      if (!oldTimeline.p() && !newTimeline.p()) {
        long oldPositionUs = B_2.B(oldPositionMs);
        position = oldTimeline.i(clearing.a, clearing.n, oldWindowIndex, oldPositionUs);
        Object periodUid = position.first;
        if (newTimeline.b(periodUid) == -1) {
          int newWindowIndex = K_2.I(clearing.a, clearing.n, 0, false, periodUid, oldTimeline, newTimeline);
          if (newWindowIndex != -1) {
            l0.B_2.c_2 window = clearing.a;
            newTimeline.m(newWindowIndex, window, 0L);
            position = clearing.u(newTimeline, newWindowIndex, B_2.J(window.k));
          } else {
            position = clearing.u(newTimeline, -1, -9223372036854775807L);
          }
        }
      } else {
        int unsetIndex = -1;
        if (!oldTimeline.p() && newTimeline.p()) {
          timelineCleared = 1;
        }
        // When the last item goes, the position is reset to unset; otherwise the old window and
        // time are kept.
        position = clearing.u(newTimeline, timelineCleared == 0 ? oldWindowIndex : unsetIndex, timelineCleared != 0 ? -9223372036854775807L : oldPositionMs);
      }
      b0_2 newInfo = clearing.t(oldInfo, newTimeline, position);
      int playbackState = newInfo.e;
      // Removing every item while the old window no longer exists moves the player to ended (4).
      b0_2 finalInfo = playbackState != 1 && playbackState != 4 && removeCount > 0 && removeCount == oldSize && oldWindowIndex >= newInfo.a.o() ? newInfo.f(4) : newInfo;
      I currentOrder = clearing.G;
      clearing.k.B.d(removeCount, currentOrder).b();
      clearing.z(finalInfo, 0, !finalInfo.b.a.equals(clearing.Y.b.a), 4, clearing.j(finalInfo), -1);
    }
  }
  
  /**
   * Seeks within the current window. A missing window or an index past the end of the timeline is
   * ignored silently.
   */
  public final void seekTo(int positionMs) {
    long position = positionMs;
    G_2 p = player;
    int windowIndex = p.h();
    p.B();
    if (windowIndex == -1) {
      return;
    }
    u_2.e(windowIndex >= 0);
    l0.B_2 timeline = p.Y.a;
    if (!timeline.p() && windowIndex >= timeline.o()) {
      return;
    }
    p.r.N();
    p.C++;
    if (p.s()) {
      m_2.f("ExoPlayerImpl", "seekTo ignored because an ad is playing");
      K_2.d_2 event = new K_2.d_2(p.Y);

      event.a(1);
      G_2 owner = (G_2) p.j.u;
      owner.getClass();
      C_2 task = new C_2(owner, 5, event);
      owner.i.k(task);
    } else {
      b0_2 playbackInfo = p.Y;
      int playbackState = playbackInfo.e;
      // A seek while ready, or while ended on a non-empty timeline, drops back to buffering until
      // data arrives.
      if (playbackState == 3 || playbackState == 4 && !timeline.p()) {
        playbackInfo = p.Y.f(2);
      }
      int oldWindowIndex = p.h();
      b0_2 seekInfo = p.t(playbackInfo, timeline, p.u(timeline, windowIndex, position));
      long positionUs = B_2.B(position);
      K_2 internal = p.k;
      K_2.f_2 seekPosition = new K_2.f_2(timeline, windowIndex, positionUs);

      internal.B.i(3, seekPosition).b();
      p.z(seekInfo, 0, true, 1, p.j(seekInfo), oldWindowIndex);
    }
  }
  
  /**
   * Sets the media-usage audio attributes and asks for focus again; an unchanged value sends no
   * change event.
   */
  public final void setAudioAttributes() {

    l0.b_2 attributes = new l0.b_2(2);
    G_2 p = player;
    p.B();
    if (p.W) {
      return;
    }
    boolean unchanged = B_2.a(p.Q, attributes);
    o0.l_2 listeners = p.l;
    if (!unchanged) {
      p.Q = attributes;
      p.v(1, 3, attributes);
      listeners.c(20, new B0.e_2(attributes));
    }
    s0.e_2 audioFocus = p.y;
    audioFocus.getClass();
    p.h.e(attributes);
    boolean playWhenReady = p.n();
    int command = audioFocus.d(p.o(), playWhenReady);
    p.y(command, command != -1 ? 1 : 2, playWhenReady);
    listeners.b();

  }
  
  public final void applyVolume(float vol) {
    volume = vol;
    G_2 p = player;
    p.B();
    // Clamped to 0..1; volume keeps the unclamped value, which is where the next fade starts.
    float clamped = B_2.g(vol, 0.0F, 1.0F);
    if (p.R == clamped) {
      return;
    }
    p.R = clamped;
    p.v(1, 2, p.y.e * clamped);
    s0.y_2 event = new s0.y_2(clamped);
    p.l.e(22, event);
  }
  
  public final void setVolume(float left, float right) {
    float max = Math.max(left, right);
    targetVolume = max;
    // While a fade runs, a new volume fades over 250 ms so it is not overwritten by the next fade
    // step.
    if (fadeTask == null) {
      applyVolume(max);
    } else {
      fadeTo(max, 250, null);
    }
  }
}
