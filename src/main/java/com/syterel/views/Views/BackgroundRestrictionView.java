/*
 * A notice panel that inflates its own layout and shows one of two messages depending on the
 * device manufacturer. One button opens this app's system details settings screen and the other
 * hides the panel. Setup runs from the constructor, and every failure is logged rather than
 * thrown, so a broken layout leaves an empty or partial panel instead of failing the parent's
 * inflation.
 */
package com.syterel.views.Views;

import app.files.DeviceInfo;

import logging.ErrorLogger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.views.R;

public class BackgroundRestrictionView extends LinearLayout implements View.OnClickListener {

    public BackgroundRestrictionView(Context context, AttributeSet attrs){
        super(context, attrs);
        try {
            setupViews();
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    /**
     * The manufacturer check is case-insensitive because the name is upper-cased first. Any
     * exception while reading the name, including one caused by a null name, selects the second
     * message. A missing button makes its listener call throw, and the outer catch logs it, which
     * leaves the later steps undone.
     */
    public final void setupViews(){
        try {
            inflate(getContext(), 2131493147, this);

            TextView textView = (TextView)findViewById(R.id.message_wrongsonglength_txt_message);
            if(textView != null) {
                boolean isSamsung;
                try {
                    isSamsung = DeviceInfo.getManufacturer().toUpperCase().contains("SAMSUNG");
                } catch( Exception ex ){
                    isSamsung = false;
                }
                textView.setText(isSamsung
                        ? 2131886727
                        : 2131886162);
            }

            Button btn;
            btn = (Button)findViewById(R.id.message_backgroundrestriction_btn_settings);
            btn.setOnClickListener(this);
            btn = (Button)findViewById(R.id.message_backgroundrestriction_btn_ignore);
            btn.setOnClickListener(this);
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }

    /**
     * The package URI is built from this app's package name, so the settings screen opens for this
     * app. Hiding uses GONE, so the panel also gives up its space in the parent layout.
     */
    @Override
    public final void onClick(View v){
        try {
            if (v.getId() == R.id.message_backgroundrestriction_btn_settings) {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getContext().startActivity(settingsIntent);
            } else if (v.getId() == R.id.message_backgroundrestriction_btn_ignore) {
                this.setVisibility(GONE);
            }
        } catch( Exception ex ){
            ErrorLogger.log(ex);
        }
    }
}
