package equalizer;

/**
 * Origin of an equalizer preset. Stored by ordinal under "EQPreset_type" (default 0, System) and
 * in parcels.
 */
public enum EqualizerPresetType {
    /**
     * Must stay first, because the stored default 0 means System.
     */
    System,
    UserDefined
}
