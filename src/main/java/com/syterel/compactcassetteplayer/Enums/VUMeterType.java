/*
 * Meter styles: None, two LED colours and two analog variants.
 */
package com.syterel.compactcassetteplayer.Enums;

public enum VUMeterType
{
    None,
    LEDGreen,
    LEDBlue,
    AnalogWhite,
    AnalogDark;
}
