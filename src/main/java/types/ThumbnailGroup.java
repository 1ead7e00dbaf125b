package types;

/**
 * The two grids of the presets tab: analog needle meters and digital LED meters.
 */
public enum ThumbnailGroup {
    Analog,
    Digital
}
