/*
 * Names three page modes: full content, content by artist and content by album.
 */
package com.syterel.compactcassetteplayer.Entities;

public enum PageMode
{
    FullContent,
    ContentByArtist,
    ContentByAlbum
}
