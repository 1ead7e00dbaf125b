/*
 * Image button that picks one of two background drawables from a style attribute and dims its
 * image while disabled.
 */
package com.syterel.views.Views;

import com.syterel.compactcassetteplayer.R;

import logging.ErrorLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class CustomImageButton extends AppCompatImageButton {
    public int imageStyle = 0;

    public CustomImageButton(Context context, AttributeSet attrs){
        super(context, attrs);
        try {
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.CustomImageButton, 0, 0);
            try {
                this.imageStyle = ta.getInt(0, 0);
            } finally {
                ta.recycle();
            }
            // Style 1 selects the first background; any other value, including the default 0,
            // selects the second.
            if(this.imageStyle == 1){
                setBackgroundResource(2131231244);
            } else {
                setBackgroundResource(2131231243);
            }
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    /**
     * Alpha changes only when the state actually flips. It drops to 127, about half opacity, when
     * disabled and returns to full 255 when enabled.
     */
    @Override
    public void setEnabled(boolean enable){
        if(this.isEnabled() != enable){
            if(enable)
                setImageAlpha(255);
            else
                setImageAlpha(127);
        }
        super.setEnabled(enable);
    }
}
