/*
 * Holds theme colors in public static fields, filled by init from the given theme. The fields read
 * 0 until init runs. They keep the last theme's values until init is called again with another
 * theme.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.syterel.compactcassetteplayer.R;

public class ThemeResources {

	public static int colorForeground;
	public static int colorBackground;
	public static int colorFontDetails;
	public static int colorFontDescription;
	public static int colorFontParagraph;
	public static int colorFontTabOff;
	public static int colorFontTabOn;
	public static int colorSelectedTrack;
	public static int colorTabSplitter;
	
	public static void init(Resources.Theme theme) {
		
		// The array order fixes the index used in each getColor call below, so reordering one
		// requires reordering the other. Any attribute missing from the theme yields 0.
		TypedArray styledAttributes = theme.obtainStyledAttributes(
			      new int[] { R.attr.attrColorForeground,
			    		  			R.attr.attrColorBackground,
			    		  			R.attr.attrColorFontDetails,
			    		  			R.attr.attrColorFontDescription,
			    		  			R.attr.attrColorFontParagraph,
			    		  			R.attr.attrColorFontTabOff,
			    		  			R.attr.attrColorFontTabOn,
			    		  			R.attr.attrColorSelectedTrack,
			    		  			R.attr.attrTabColorSplitter
			    					});

		colorForeground = styledAttributes.getColor(0, 0);
		colorBackground = styledAttributes.getColor(1, 0);
		colorFontDetails = styledAttributes.getColor(2, 0);
		colorFontDescription = styledAttributes.getColor(3, 0);
		colorFontParagraph = styledAttributes.getColor(4, 0);
		colorFontTabOff = styledAttributes.getColor(5, 0);
		colorFontTabOn = styledAttributes.getColor(6, 0);
		colorSelectedTrack = styledAttributes.getColor(7, 0);
		colorTabSplitter = styledAttributes.getColor(8, 0);

	      // Recycled only after all nine colors have been read, since reading from a recycled
	      // TypedArray is not allowed.
	      styledAttributes.recycle();
	}
}
