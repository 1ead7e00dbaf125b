package com.syterel.compactcassetteplayer.Enums;

// When the cassette ends
public enum CassetteOrder {
    /**
     * Order follows declaration; ordinal values shift if entries are inserted.
     */
    NeverReplace, Randomly, InListOrder
}
