package display;

/**
 * How a library list shows its items. Stored by ordinal per screen under "TileMode", so reordering
 * changes what saved values mean.
 */
public enum TileMode {
    /**
     * ListView is ordinal 0, so a saved 0 means ListView.
     */
    ListView,
    TileView
}
