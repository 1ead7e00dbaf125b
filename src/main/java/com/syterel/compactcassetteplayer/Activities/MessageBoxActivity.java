/*
 * Shows a two-button message dialog whose title, message and button labels come from intent
 * extras. The caller can also attach a Parcelable under "result"; a positive click returns it
 * unchanged with RESULT_OK, so the caller gets back whatever context it passed in. A negative
 * click finishes with RESULT_CANCELED and no data. Views are looked up before the extras are
 * applied to them.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.AppLog;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Themes.ThemeSettings;

public class MessageBoxActivity extends Activity implements View.OnClickListener {
    private static String TAG = "MessageBoxActivity";
    Button negativeButton;
    Button positiveButton;
    /**
     * Holds the caller's Parcelable from the launching intent; it is null when the extra was
     * absent.
     */
    Parcelable result;
    TextView messageView;
    TextView titleView;

    private void initViews(){
        try {
            this.titleView = ((TextView) findViewById(R.id.txt_title));
            this.messageView = ((TextView) findViewById(R.id.txt_message));
            this.positiveButton = ((Button) findViewById(R.id.positive_button));
            this.positiveButton.setOnClickListener(this);
            this.negativeButton = ((Button) findViewById(R.id.negative_button));
            this.negativeButton.setOnClickListener(this);
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    private void loadIntentExtras(){
        try {
            Intent localIntent = getIntent();
            if (localIntent != null) {
                String txt_title = (String) localIntent.getSerializableExtra("title");
                this.titleView.setText(txt_title);
                String message = (String) localIntent.getSerializableExtra("message");
                this.messageView.setText(message);
                String positiveBtnTxt = (String) localIntent.getSerializableExtra("positive_button");
                this.positiveButton.setText(positiveBtnTxt);
                String negativeBtnTxt = (String) localIntent.getSerializableExtra("negative_button");
                this.negativeButton.setText(negativeBtnTxt);
                // getParcelableExtra returns null for a missing key, and a positive click then
                // returns RESULT_OK with a null "result".
                this.result = localIntent.getParcelableExtra("result");
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.positive_button:
                    Intent localIntent = new Intent();
                    // Sends the stored Parcelable back as it was received.
                    localIntent.putExtra("result", this.result);
                    setResult(-1, localIntent);
                    finish();
                    break;
                case R.id.negative_button:
                    // 0 is RESULT_CANCELED; no intent is returned.
                    setResult(0, null);
                    finish();
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(ThemeSettings.getDialogTheme());
        setContentView(R.layout.activity_message_box);
        initViews();
        loadIntentExtras();
    }
}
