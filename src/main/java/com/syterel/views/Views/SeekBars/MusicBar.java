/*
 * Each touch event asks any PageSelectedListener found through AppHelper to disallow touch
 * interception, then hands the event to the inherited TapePlayerView handling.
 */
package com.syterel.views.Views.SeekBars;

import logging.ErrorLogger;

import app.listener.PageSelectedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.AppHelper;

import app.ui.widgets.TapePlayerView;

public class MusicBar extends TapePlayerView {
	
	public MusicBar(Context context, AttributeSet attrs){
		super((context), (attrs));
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
			// A failed lookup is only logged; the event still reaches the superclass and its
			// result is returned.
			ErrorLogger.log(ex);
		}
		
        return super.onTouchEvent(motionEvent);
    }
}
