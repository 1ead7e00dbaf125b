/*
 * Asks the user to enter text in a dialog-themed activity and returns that text to the caller. The
 * caller passes the title, message, button labels and initial value as intent extras. A positive
 * click with non-blank input returns the text under "result" with RESULT_OK; a negative click
 * returns RESULT_CANCELED with no data. onCreate must call initViews before loadIntentExtras,
 * because loadIntentExtras writes into the views that initViews looks up.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.AppLog;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Themes.ThemeSettings;

public class EditBoxActivity extends Activity implements View.OnClickListener {
    EditText editText;
    Button negativeButton;
    Button positiveButton;
    TextView messageView;
    TextView titleView;
    /**
     * If a lookup fails, the fields after it stay null, and loadIntentExtras then fails on them,
     * which is caught and logged.
     */
    private void initViews(){
        try {
            this.editText = ((EditText) findViewById(R.id.ed_value));
            this.titleView = ((TextView) findViewById(R.id.txt_title));
            this.messageView = ((TextView) findViewById(R.id.txt_message));
            this.positiveButton = ((Button) findViewById(R.id.positive_button));
            this.positiveButton.setOnClickListener(this);
            this.negativeButton = ((Button) findViewById(R.id.negative_button));
            this.negativeButton.setOnClickListener(this);
        }catch (Exception e) {
            AppLog.logException("EditBoxActivity", e);
        }
    }

    /**
     * Resolves the string resource id and delegates to the String overload.
     */
    private void showToast(int i) {
        showToast(getResources().getString(i));
    }

    private void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT)
                .show();
    }

    private void loadIntentExtras(){
        try {
            Intent localIntent = getIntent();
            if (localIntent != null) {
                // Every extra is read as Serializable and cast to String, so a non-String value
                // throws inside the try and leaves the remaining views unfilled.
                String txt_title = (String) localIntent.getSerializableExtra("title");
                this.titleView.setText(txt_title);
                String message = (String) localIntent.getSerializableExtra("message");
                this.messageView.setText(message);
                String positiveBtnTxt = (String) localIntent.getSerializableExtra("positive_button");
                this.positiveButton.setText(positiveBtnTxt);
                String negativeBtnTxt = (String) localIntent.getSerializableExtra("negative_button");
                this.negativeButton.setText(negativeBtnTxt);
                String value = (String) localIntent.getSerializableExtra("value");
                this.editText.setText(value);
                // Puts the caret after the preloaded text, so "abc" gives position 3. The "value"
                // extra is needed here because its length is read.
                this.editText.setSelection(value.length());
            }
        } catch (Exception e) {
            AppLog.logException("EditBoxActivity", e);
        }
    }

    private void hideKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token so the soft keyboard closes whichever field in this
        // window has focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.positive_button:
                    String enteredValue = this.editText.getText().toString();
                    // The trim is used only for the emptiness test: "   " is rejected with a toast
                    // and the dialog stays open, while " a " is returned untrimmed as " a ".
                    if (enteredValue.trim().isEmpty()) {
                        showToast(R.string.msgbox_value_not_entered);
                    } else {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("result", enteredValue);
                        // -1 is Activity.RESULT_OK.
                        setResult(-1, localIntent);
                        // The keyboard is hidden before finish so it does not stay visible over
                        // the caller.
                        hideKeyboard();
                        finish();
                    }
                    break;
                case R.id.negative_button:
                    // 0 is Activity.RESULT_CANCELED, and no result data is sent.
                    setResult(0, null);
                    hideKeyboard();
                    finish();
                    break;
            }
        } catch (Exception e) {
            AppLog.logException("EditBoxActivity", e);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The dialog theme is applied before the layout is inflated.
        setTheme(ThemeSettings.getDialogTheme());
        setContentView(R.layout.activity_edit_box);
        initViews();
        loadIntentExtras();
    }
}
