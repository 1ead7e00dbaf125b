/*
 * Passes decoded audio through unchanged while metering it: for 16-bit PCM with VolumeMonitor
 * enabled, each buffer's largest absolute sample per channel feeds smoothed and peak levels. A
 * blended reading is posted to the main looper through VolumeDispatcher at most once per 33 ms,
 * delayed 125 ms. onConfigure resets the levels for each new format, and onFlush drops readings
 * not yet delivered.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;

import app.audio.VolumeMonitor;

public final class VolumeMeterProcessor extends BaseAudioProcessor {
    public final VolumeLevels levels = new VolumeLevels();
    public final HannWindow windowTable = new HannWindow();
    /**
     * Grown to fit the largest buffer seen and never shrunk.
     */
    public short[] sampleBuffer = new short[4096];
    public int channelCount;
    public int encoding;
    public long lastUpdate;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void queueInput(ByteBuffer inputBuffer) {
        int remaining = inputBuffer.remaining();
        if (remaining == 0) return;

        // measure 16-bit PCM levels while metering is enabled
        if (encoding == 2 && channelCount > 0 && VolumeMonitor.enabled) {
            // The duplicate reads samples without moving the input buffer's position, which the
            // pass-through copy at the end still depends on.
            ByteBuffer slice = inputBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer sb = slice.asShortBuffer();
            int numSamples = sb.remaining();
            if (numSamples != 0) {
                if (sampleBuffer.length < numSamples) {
                    sampleBuffer = new short[numSamples];
                }
                sb.get(sampleBuffer, 0, numSamples);
                int stride = channelCount;
                int frames = numSamples / stride;

                for (int i = 0, j = 0; i < frames; i++, j += stride) {
                    short left = sampleBuffer[j];
                    // Samples are interleaved by channel; only the first two channels of a frame
                    // are read, and mono is mirrored to the right side.
                    short right = (stride >= 2) ? sampleBuffer[j + 1] : left;

                    // Math.abs on a short widens to int, so the most negative sample gives 32768,
                    // which normalises to exactly 1.
                    levels.rawLeft = Math.max(levels.rawLeft, Math.abs(left));
                    levels.rawRight = Math.max(levels.rawRight, Math.abs(right));
                }

                if (frames != 0) {
                    // Normalises the buffer's peak to 0..1: a peak of 16384 gives 0.5.
                    float l = levels.rawLeft / 32768.0f;
                    float r = levels.rawRight / 32768.0f;

                    // Smooth levels fall by 10% of the gap per buffer and peaks by 40%, while both
                    // rise by 80%; the raw maxima are then reset so each buffer is measured alone.
                    levels.smoothLeft = VolumeLevels.smooth(levels.smoothLeft, l, 0.1f);
                    levels.smoothRight = VolumeLevels.smooth(levels.smoothRight, r, 0.1f);
                    levels.peakLeft = VolumeLevels.smooth(levels.peakLeft, l, 0.4f);
                    levels.peakRight = VolumeLevels.smooth(levels.peakRight, r, 0.4f);
                    levels.rawLeft = 0;
                    levels.rawRight = 0;

                    long now = System.nanoTime();
                    if (now - lastUpdate >= 33_000_000L) {
                        lastUpdate = now;
                        // Each output is the smooth level plus 90% of the gap to the peak: smooth
                        // 0.2 and peak 0.6 give 0.56.
                        float outL = (levels.peakLeft - levels.smoothLeft) * 0.9f + levels.smoothLeft;
                        float outR = (levels.peakRight - levels.smoothRight) * 0.9f + levels.smoothRight;
                        handler.postDelayed(new VolumeDispatcher(outL, outR), 125L);
                    }
                }
            }
        }

        // The input is copied through unchanged, and put consumes it so the buffer reads as fully
        // processed.
        ByteBuffer outputBuffer = replaceOutputBuffer(remaining);
        outputBuffer.put(inputBuffer);
        outputBuffer.flip();
    }

    @Override
    public final AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat inputAudioFormat) {
        channelCount = inputAudioFormat.channelCount;
        encoding = inputAudioFormat.encoding;
        levels.peakRight = 0.0f;
        levels.peakLeft = 0.0f;
        levels.smoothRight = 0.0f;
        levels.smoothLeft = 0.0f;
        levels.rawRight = 0;
        levels.rawLeft = 0;
        windowTable.getClass();
        return inputAudioFormat;
    }

    @Override
    public final void onFlush() {
        handler.removeCallbacksAndMessages(null);
    }
}
