/*
 * A meter view that decides at construction whether reported levels are scaled by the player
 * volume. With a headset plugged in it uses PlayerVolumeLevel, otherwise AudioStreamLevel.
 */
package ui.vumeter;

import app.audio.HeadsetState;
import app.settings.SettingsPrefs;

import android.content.Context;
import android.util.AttributeSet;

public class VolumeAwareVUMeterView extends VUMeterView {
    
    public VUScalingMode vuScalingMode;
    
    public VolumeAwareVUMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVUScalingMode(HeadsetState.isHeadsetPlugged(context) ? VUScalingMode.PlayerVolumeLevel :VUScalingMode.AudioStreamLevel);
    }
    
    @Override
    public LevelProvider getValueProvider() {
        // Any mode other than AudioStreamLevel, including null before the constructor sets it,
        // takes the scaled branch; for example, volume 0.5 and a counter of 100 give 50.
        if (vuScalingMode == VUScalingMode.AudioStreamLevel) {
            return super.getValueProvider();
        } else {
            float volume = SettingsPrefs.getVolume();
            // Scales the stream level by the player volume.
            return new LevelSnapshot((byte) (volume * leftPeakHoldCounter), (byte) (volume * rightPeakHoldCounter));
        }
    }
    
    @Override
    public void setVUScalingMode(VUScalingMode value) {
        vuScalingMode = value;
    }
}
