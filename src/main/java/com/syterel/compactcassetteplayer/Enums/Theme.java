/*
 * Selectable themes: Modern, GrayDeck and SilverDeck.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum Theme
{
    Modern,
    GrayDeck,
    SilverDeck
}
