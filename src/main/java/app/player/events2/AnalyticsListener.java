/*
 * Declares the player callbacks an analytics listener receives. They cover decoder setup and
 * release, codec and audio sink errors, format changes with reuse evaluation, counters on enable
 * and disable, and DRM session and key events. They also cover dropped and delayed video frames,
 * load completion, renderer creation and playback parameter changes.
 */
package app.player.events2;

import android.os.Looper;

import g4.J_2;

import l0.y_2;

import s0.G_2;

import z0.u_2;
import z0.z_2;

/**
 * No method here has a default body, so an implementer must define every method declared in this
 * interface.
 */
public interface AnalyticsListener extends y_2, z_2, C0.c_2.a_2, v0.d_2 {

    void onAudioCodecError(Exception exception);

    void onAudioSinkError(Exception exception);

    void onDrmKeysRemoved();

    void onAudioDecoderReleased(String decoderName);

    void onAudioDecoderInitialized(long timestamp, long delay, String name);

    void onDroppedVideoFrames(int i, long delay, long timestamp);

    void onAudioUnderrun(int i, long delay);

    void onVideoOutputReady(long timestamp, Object output);

    void onDrmSessionAcquired(u0.n_2.a_2 error);

    void onDrmSessionReleased(u0.n_2.a_2 error);

    void onAudioEnabled(s0.g counters);

    void onLoadCompleted(J_2 adViewProvider, u_2.b_2 loadType);

    void onVideoDecoderReleased(String decoderName);

    void onVideoFrameProcessingOffset(int queueSize, long totalPastOffsetUs);

    void onVideoDecoderInitialized(long timestamp, long delay, String name);

    void onAudioInputFormatChanged(l0.m_2 format, s0.h_2 decoderReuseEvaluation);

    void onVideoEnabled(s0.g counters);

    void onIdle();

    void onVideoCodecError(Exception exception);

    void onVideoFrameDelay(long delayUs);

    void onVideoInputFormatChanged(l0.m_2 format, s0.h_2 decoderReuseEvaluation);

    void onVideoDisabled(s0.g counters);

    void onAudioDisabled(s0.g counters);

    void onRendererCreated(G_2 renderer, Looper looper);

    void onPlaybackParamsChanged(PlaybackParams params);
}
