package app.model;

/**
 * Sort orders offered for the queue, in the order of the sort_items names; MediaSortUtils.sortSongs
 * picks the comparator by ordinal and the choice is stored by ordinal (default 1), so reordering
 * changes both.
 */
public enum PlaylistSortingType {
    Index,
    /**
     * Ordinal 1: the choice used when none is stored.
     */
    AlbumTrack,
    Album,
    Year,
    Title,
    Mode,
    FileName,
    Path,
    ParentPath,
    LastModified,
    LastModifiedDesc,
    LastModifiedAsc,
    Random
}
