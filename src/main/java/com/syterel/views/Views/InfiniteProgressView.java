/*
 * Vertical panel that inflates a progress layout into itself and shows an optional description
 * string. The string's resource id comes from a styling attribute or a later setter call. The id
 * is kept apart from the text view so that it can be read back.
 */
package com.syterel.views.Views;


import logging.ErrorLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.views.R;

public class InfiniteProgressView extends LinearLayout {

    public TextView descriptionView;
    public int descriptionTextId = 0;

    public InfiniteProgressView(Context context, AttributeSet attrs){
        super(context, attrs);
        try {
            setOrientation(VERTICAL);
            inflate(getContext(), 2131493146, this);
            this.descriptionView = (TextView)findViewById(R.id.main_progressbar_txt_loaddetail);
            // With no attributes, no description is applied. A missing or zero attribute also
            // leaves the inflated layout's text untouched.
            if(attrs == null) return;
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.InfiniteProgressView, 0, 0);
            try {
                int descriptionId = ta.getResourceId(0, 0);
                if(descriptionId != 0){
                    this.setDescriptionText(descriptionId);
                }
            } finally {
                ta.recycle();
            }
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns the stored resource id, not the displayed text.
     */
    public int getDescriptionText(){
        return this.descriptionTextId;
    }
    public void setDescriptionText(final int descriptionId){
        try {
            // The id is stored even when the text view is missing or the id is 0. An id of 0
            // leaves the current text in place.
            this.descriptionTextId = descriptionId;
            if (this.descriptionView != null) {
                if (descriptionId != 0) {
                    this.descriptionView.setText(descriptionId);
                }
            }
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }
}
