/*
 * The two sides of a cassette, A and B.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum CassetteSide
{
    A,
    B;
}
