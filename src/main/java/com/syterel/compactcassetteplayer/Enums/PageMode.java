/*
 * Six page modes: the full content or content grouped by one field.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum PageMode {
    FullContent,
    ContentByArtist,
    ContentByAlbum,
    ContentByFolder,
    ContentByGenre,
    ContentByAlbumArtist,
}
