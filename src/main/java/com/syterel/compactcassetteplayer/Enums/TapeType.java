/*
 * The four tape types, TypeI through TypeIV, in order.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum TapeType
{
    TypeI,
    TypeII,
    TypeIII,
    TypeIV;
}
