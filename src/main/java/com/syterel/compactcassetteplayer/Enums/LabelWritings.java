package com.syterel.compactcassetteplayer.Enums;

// How to fill the strips (label writings)
public enum LabelWritings {
    /**
     * Order follows declaration; ordinal values shift if entries are inserted.
     */
    Nothing, Song, Album, ArtistAndYear
}
