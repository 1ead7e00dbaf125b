/*
 * Displays an exception passed in through intent extras: an optional title from "action", the
 * exception message and its stack trace, one frame per line. Views are found in InitListeners
 * before Refresh fills them, and the single button closes the screen. Failures while setting up
 * the screen are reported as a toast instead of through ErrorBox.Show.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;

public class ErrorBoxActivity extends Activity implements View.OnClickListener {
	TextView txt_title, txt_message, txt_details;
	Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_box);
		InitListeners();
		Refresh();
	}

	private void InitListeners() {
		try {
			txt_title = (TextView)findViewById(R.id.txt_title);
			txt_message = (TextView)findViewById(R.id.txt_message);
			txt_details = (TextView)findViewById(R.id.txt_details);
			button = (Button)findViewById(R.id.button);
			button.setOnClickListener(this);
		}
		catch (Exception ex) {
			// Errors here are shown as a short toast of the exception message.
			showErrorToast(ex);
		}
	}

	private void Refresh() {
		try {
			Intent intent = getIntent();

			if (intent != null) {
				String actionString = (String)intent.getSerializableExtra("action");
				// These keys match Constants.ActionKey and Constants.ExceptionKey; without an
				// exception extra the layout's own texts stay unchanged.
				Exception exception = (Exception)intent.getSerializableExtra("exception");

				if (exception != null) {

					// A null, empty or whitespace-only action such as "  " leaves the layout's
					// default title.
					if (actionString != null && !actionString.trim().isEmpty()) {
						txt_title.setText(actionString);
					}

					txt_message.setText(exception.getMessage());

					String stackTrace = getStackTrace(exception);

					TextView v = (TextView)findViewById(R.id.txt_details);
					v.setText(stackTrace);
				}
			}
		}
		catch (Exception ex) {
			showErrorToast(ex);
		}
	}

	/**
	 * Joins each frame's toString followed by a newline; frames A and B give A, newline, B,
	 * newline, and no frames gives an empty string.
	 */
	private String getStackTrace(Exception ex) {
		String result = "";
		StackTraceElement[] trace = ex.getStackTrace();
		for (StackTraceElement item : trace)
			result += item.toString() + "\n";
		return result;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				// The only button closes the screen.
				case R.id.button:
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

	private void showErrorToast(Exception ex) {
		Toast toast = Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
		toast.show();
	}
}
