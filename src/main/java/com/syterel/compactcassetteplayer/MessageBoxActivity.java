/*
 * Shows a two-button dialog-style screen whose title, message and button labels come from the
 * launching intent's extras, and reports the choice back as the activity result. onCreate looks up
 * the views before Refresh fills them. The positive button returns RESULT_OK and passes the
 * caller's "result" Parcelable back unchanged in the reply intent. The negative button returns
 * RESULT_CANCELED with no data.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;

public class MessageBoxActivity extends Activity implements View.OnClickListener

{
    TextView txt_title;
    TextView txt_message;
    Button btn_positive;
    Button btn_negative;

    /**
     * Carried from the launching intent to the reply intent; null if the caller supplied none.
     */
    Parcelable parcelableResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_box);

        // Must run before Refresh, which writes into the views looked up here.
        InitListeners();

        Refresh();
    }

    private void InitListeners() {
        try {
            txt_title = (TextView) findViewById(R.id.txt_title);
            txt_message = (TextView) findViewById(R.id.txt_message);

            btn_positive = (Button) findViewById(R.id.positive_button);
            btn_positive.setOnClickListener(this);

            btn_negative = (Button) findViewById(R.id.negative_button);
            btn_negative.setOnClickListener(this);
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    private void Refresh() {
        try {
            Intent intent = getIntent();

            if (intent != null) {
                // Each extra is cast to String, so an extra of another type throws
                // ClassCastException; the catch reports it and the remaining fields are left
                // unset.
                String title = (String) intent.getSerializableExtra("title");
                txt_title.setText(title);

                String message = (String) intent.getSerializableExtra("message");
                txt_message.setText(message);

                String positive_button = (String) intent.getSerializableExtra("positive_button");
                btn_positive.setText(positive_button);

                String negative_button = (String) intent.getSerializableExtra("negative_button");
                btn_negative.setText(negative_button);

                // Null when the intent carries no "result" extra.
                parcelableResult = intent.getParcelableExtra("result");
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks from any other view match no case and are ignored.
            switch (v.getId()) {
                case R.id.positive_button:
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", parcelableResult);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    break;
                case R.id.negative_button:
                    // No data intent is returned on cancel, so the caller receives a null Intent.
                    setResult(Activity.RESULT_CANCELED, null);
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }
}
