/*
 * Each touch event first looks up a PageSelectedListener through AppHelper and asks it to disallow
 * touch interception, then runs the inherited handling.
 */
package com.syterel.views.Views.SeekBars;

import app.core.AppHelper;

import app.listener.PageSelectedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import logging.ErrorLogger;

import app.ui.widgets.VerticalVolumeBar;

public class HorizontalSeekBar extends VerticalVolumeBar {
	
	public HorizontalSeekBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
		try{
			PageSelectedListener listener = 
				AppHelper.findInstance(PageSelectedListener.class);
			
			if(listener != null)
				listener.requestDisallowInterceptTouchEvent(true);
		}
		catch(Exception ex){
			ErrorLogger.log(ex);
		}
		
        // Reached even when the lookup throws, so the bar still reacts to the touch.
        return super.onTouchEvent(motionEvent);
    }
}
