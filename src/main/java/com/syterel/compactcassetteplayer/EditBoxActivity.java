/*
 * Works as a text-entry dialog run as an activity for a result. The caller supplies the title,
 * message, both button labels and a starting value as string extras, which Refresh copies into the
 * views found by InitListeners. The positive button returns the typed text under "result" with
 * RESULT_OK, and the negative button returns RESULT_CANCELED; both hide the soft keyboard before
 * finishing.
 */
package com.syterel.compactcassetteplayer;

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

import com.syterel.compactcassetteplayer.Classes.ErrorBox;

public class EditBoxActivity extends Activity implements View.OnClickListener{
	EditText ed_value;
	TextView txt_title, txt_message;
	Button btn_positive, btn_negative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_box);
		// Must run before Refresh, which writes into the views looked up here.
		InitListeners();
		Refresh();
	}

	private void InitListeners() {
		try {
			ed_value = (EditText)findViewById(R.id.ed_value);
			txt_title = (TextView)findViewById(R.id.txt_title);
			txt_message = (TextView)findViewById(R.id.txt_message);
			btn_positive = (Button)findViewById(R.id.positive_button);
			btn_positive.setOnClickListener(this);
			btn_negative = (Button)findViewById(R.id.negative_button);
			btn_negative.setOnClickListener(this);
		}
		catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void Refresh() {
		try {
			Intent intent = getIntent();

			if (intent != null) {
				// Each extra is read with getSerializableExtra and cast to String; an absent extra
				// is null, which setText shows as empty text.
				String txt = (String)intent.getSerializableExtra("title");
				txt_title.setText(txt);

				String txt2 = (String)intent.getSerializableExtra("message");
				txt_message.setText(txt2);

				String txt3 = (String)intent.getSerializableExtra("positive_button");
				btn_positive.setText(txt3);

				String txt4 = (String)intent.getSerializableExtra("negative_button");
				btn_negative.setText(txt4);

				String txt5 = (String)intent.getSerializableExtra("value");
				ed_value.setText(txt5);
				// Puts the cursor after the prefilled text, for example "Rock" sets the selection
				// to 4.
				ed_value.setSelection(txt5.length());
			}
		}
		catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void hideKeyboard() {
		InputMethodManager im = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

				case R.id.positive_button:
					String txt = ed_value.getText().toString();

					// Only a truly empty string is refused (spaces count as input); a toast is
					// shown and the box stays open with no result set.
					if (txt.isEmpty()) {
						showToast(R.string.msgbox_value_not_entered);
						return;
					}

					Intent returnIntent = new Intent();
					// The caller reads the entered text under this key.
					returnIntent.putExtra("result", txt);
					setResult(RESULT_OK, returnIntent);
					// Dismissed before finish so the keyboard opened for the field goes away with
					// this screen.
					hideKeyboard();
					finish();
					break;

				case R.id.negative_button:
					// Cancel carries no data intent back to the caller.
					setResult(RESULT_CANCELED, null);
					hideKeyboard();
					finish();
					break;

				default:
					break;
			}
		}
		catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Resolves the string resource id, then shows it as a short toast.
	 */
	private void showToast(int id) { showToast(getResources().getString(id)); }

	private void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	private void showErrorToast(Exception ex) {
		Toast toast = Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
		toast.show();
	}
}
