/*
 * Holds a shared power-of-two downsize factor, starting at 1, that callers set, double or halve,
 * plus helpers that pick a factor from a width ratio or the display density.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.util.DisplayMetrics;

import com.syterel.compactcassetteplayer.App;

public class DownsizeFactor
{
	private static final String TAG = "DownsizeFactor";
	private static int value = 1;
	
	public static int getValue() {
		return value;
	}

	public static void setValue(int value) {
		DownsizeFactor.value = value;
	}
	
	public static int getByMetric(int width, int desiredMaxWidth) {
		int result;
		
		// With desiredMaxWidth 1000, a width of 300 fails the 500 test but passes 250, giving 2.
		if(width >= desiredMaxWidth/2){
			result = 1; // full size
		}
		else if(width >= desiredMaxWidth/4){
			result = 2; // half size
		}
		else if(width >= desiredMaxWidth/8){
			result = 4; // 1/4 size
		}
		else {
			result = 8;
		}
		
		return result;
	}
	
	public static int increase() {
		// Rounds to the nearest power of two before doubling, so 3 becomes 8 and 2 becomes 4.
		value = (int)Math.pow(2, Math.round(Math.log(value) / Math.log(2)) + 1);
		return value;
	}
	
	public static int decrease() {
		double power = Math.round(Math.log(value) / Math.log(2)) - 1;
		// Clamped so the factor never falls below 1.
		power = power < 0 ? 0 : power;
		
		value = (int)Math.pow(2, power);
		return value;
	}
	
	public static int getByDestiny() {
		int result;
		DisplayMetrics metrics = App.instance.getResources().getDisplayMetrics();
		float destinyRate = metrics.density;
		
		// metrics.density 0.75 gives 4, 1.0 gives 2, and 1.5 or more gives 1.
		if(destinyRate < 1.0f) {
			result = 4;
		}
		else if (destinyRate < 1.5f) {
			result = 2;
		} else {
			result = 1;
		}
		
		return result;
	}
}
