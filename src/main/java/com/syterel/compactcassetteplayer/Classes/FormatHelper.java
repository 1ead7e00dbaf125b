/*
 * Static number helpers for the player: a curve converting volume between linear and logarithmic
 * scales, a millisecond-to-clock-string formatter, and rounding to two decimal places.
 */
package com.syterel.compactcassetteplayer.Classes;

import java.util.concurrent.TimeUnit;

public class FormatHelper {
	
	public static final int DECIMAL_PLACES = 2;
	
	// Convert linear volume to logarithmic
	public static final float LOG_PARAM_A = 0.067f;
	public static final float LOG_PARAM_B = 2.767f;
	
	public static float volumeToLog(float value) {
		// The curve gives 0 at 0 and about 1 at 1: 0.067 times e^2.767 is about 1.066, minus 0.067
		// leaves 0.999, which rounds to 1.0. logToLin inverts it.
		float result = LOG_PARAM_A * (float)Math.exp(LOG_PARAM_B * value) - LOG_PARAM_A;
		return RoundDefault(result);
	}
	
	// Convert logarithmic back to linear volume
	public static float logToLin(float value) {
		float result = (float)Math.log(value / LOG_PARAM_A + 1) / LOG_PARAM_B;
		return RoundDefault(result);
	}
	
	public static String getStrTime(long time) {
		String result;
		
		// Under an hour the minutes are unpadded, so 65000 ms gives "1:05". From one hour up, all
		// fields are padded, so 3725000 ms gives "01:02:05".
		if(TimeUnit.MILLISECONDS.toHours(time) == 0) {
			result = String.format("%01d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(time),
					TimeUnit.MILLISECONDS.toSeconds(time) -
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
		}
		else {
			result = String.format("%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(time),
					TimeUnit.MILLISECONDS.toMinutes(time) -
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
					TimeUnit.MILLISECONDS.toSeconds(time) -
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
		}
		
		return result;
	}
	
	public static final float RoundDefault(float value) {
		return (float)Round(value, DECIMAL_PLACES);
	}
	
	public static final double RoundDefault(double value) {
		return Round(value, DECIMAL_PLACES);
	}
	
	public static final double Round(double value, int decimals)
	{
		if ( decimals < 0 ) throw new IllegalArgumentException();
	
		// With 2 decimals the factor is 100, so 1.234 becomes 123.4, rounds to 123 and returns
		// 1.23.
		long factor = (long) Math.pow(10, decimals);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}
	
}
