/*
 * Button combinations: Ok alone, Ok with Cancel, or Yes with No.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum MessageButtons
{
    Ok,
    OkCancel,
    YesNo
}
