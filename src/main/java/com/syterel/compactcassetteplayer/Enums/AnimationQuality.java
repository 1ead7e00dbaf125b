/*
 * Animation quality levels, ordered from Disable through Low, Mid to High.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum AnimationQuality
{
    Disable,
    Low,
    Mid,
    High;
}
