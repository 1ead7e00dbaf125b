package ui.vumeter;

/**
 * What the meter levels follow: the raw audio stream, or the stream scaled by the player volume.
 */
public enum VUScalingMode {
    AudioStreamLevel,
    PlayerVolumeLevel
}
