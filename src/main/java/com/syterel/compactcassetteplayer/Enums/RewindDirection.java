/*
 * Direction of a rewind, either Forward or Backward.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum RewindDirection
{
    Forward,
    Backward;
}
