/*
 * A DialogFragment that shows a title, a message, a pre-filled text field and up to two buttons,
 * whose labels come from a MessageButtons choice. onCreateView finds the controls and wires the
 * buttons first, then Refresh fills them from the fragment arguments, because Refresh uses the
 * button fields set in the first step. The positive button only closes the dialog when the field
 * holds some text. Both buttons hide the soft keyboard before dismissing. The listeners receive
 * only the clicked button view, not the entered text.
 */
package com.syterel.compactcassetteplayer.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Enums.MessageButtons;
import com.syterel.compactcassetteplayer.R;

public class DialogEditBox extends DialogFragment implements
		View.OnClickListener
{
	// Private cons
	private static final String TAG = "DialogEditBox";

	// #region Key constants
	private static final String TITLE_KEY = "title";

	private static final String MESSAGE_KEY = "message";

	private static final String VALUE_KEY = "value";

	private static final String BUTTONS_KEY = "buttons";

	// #endregion

	// End cons
	// Listeners
	private DialogEditBox.OnPositiveReplyListener positiveListener;

	private DialogEditBox.OnNegativeReplyListener negativeListener;


	// Activity
	private Activity A;

	// View
	private View V;

	// #region Controls
	private TextView txt_title;

	private EditText ed_value;

	private TextView txt_message;

	private Button btn_positive;

	private Button btn_negative;

	// #endregion

	public static DialogEditBox create(int title, int message, String value,
			MessageButtons buttons)
	{
		// Title and message are stored as resource ids and resolved when the view is built; value
		// must not be null, because Refresh reads its length.
		DialogEditBox frag = new DialogEditBox();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);
		Bundle args = new Bundle();
		args.putInt(TITLE_KEY, title);
		args.putInt(MESSAGE_KEY, message);
		args.putString(VALUE_KEY, value);
		args.putSerializable(BUTTONS_KEY, buttons);

		frag.setArguments(args);

		return frag;
	}

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		V = inflater.inflate(R.layout.dialog_message_box, null);

		// Kept for hideKeyboard, which needs this activity's window token.
		A = getActivity();

		InitListeners();

		Refresh();

		return V;
	}

	private void InitListeners()
	{
		try
		{
			// Controls
			txt_title = (TextView) V.findViewById(R.id.txt_title);
			txt_message = (TextView) V.findViewById(R.id.txt_message);
			ed_value = (EditText) V.findViewById(R.id.ed_value);
			btn_positive = (Button) V.findViewById(R.id.positive_button);
			btn_positive.setOnClickListener(this);
			btn_negative = (Button) V.findViewById(R.id.negative_button);
			btn_negative.setOnClickListener(this);

		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	private void Refresh()
	{
		Resources res = getResources();

		// -1 means no id was stored, and the layout's default text then stays in place.
		int title = getArguments().getInt(TITLE_KEY, -1);

		txt_title = (TextView) V.findViewById(R.id.txt_title);

		if (title != -1)
			txt_title.setText(res.getString(title));

		int message = getArguments().getInt(MESSAGE_KEY, -1);

		txt_message = (TextView) V.findViewById(R.id.txt_message);

		if (message != -1)
			txt_message.setText(res.getString(message));

		String value = getArguments().getString(VALUE_KEY);

		ed_value = (EditText) V.findViewById(R.id.ed_value);
		ed_value.setText(value);
		// Puts the cursor after the last character; for a value of "Rock" the selection index is
		// 4.
		ed_value.setSelection(value.length());

		MessageButtons buttons = (MessageButtons) getArguments()
				.getSerializable(BUTTONS_KEY);

		// -1 marks a button with no label; that button is hidden below. Ok shows only the positive
		// button, and a null or other MessageButtons value hides both.
		int positive_key = -1;
		int negative_key = -1;

		if (buttons == MessageButtons.Ok)
			positive_key = R.string.msgbox_dialog_ok;
		else
			if (buttons == MessageButtons.OkCancel)
			{
				positive_key = R.string.msgbox_dialog_ok;
				negative_key = R.string.msgbox_dialog_cancel;
			}
			else
				if (buttons == MessageButtons.YesNo)
					{
						positive_key = R.string.msgbox_dialog_yes;
						negative_key = R.string.msgboxt_dialog_no;
					}

		if (positive_key != -1)
			btn_positive.setText(res.getString(positive_key));

		if (negative_key != -1)
			btn_negative.setText(res.getString(negative_key));

		btn_positive.setVisibility(positive_key == -1 ? View.GONE
				: View.VISIBLE);

		btn_negative.setVisibility(negative_key == -1 ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.negative_button:
				if (negativeListener != null)
					negativeListener.OnNegativeReply(v);
				hideKeyboard();
				dismiss();
				break;

			case R.id.positive_button:
				// An empty field shows a toast and leaves the dialog open without calling the
				// listener; text made only of spaces counts as entered.
				if (ed_value.getText().toString().isEmpty())
				{
					showToast(R.string.msgbox_value_not_entered);
					break;
				}

				if (positiveListener != null)
					positiveListener.OnPositiveReply(v);
				hideKeyboard();
				dismiss();
				break;
			}
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	// Interfaces
	public interface OnNegativeReplyListener
	{

		void OnNegativeReply(View v);

	}

	public interface OnPositiveReplyListener
	{

		void OnPositiveReply(View v);

	}

	public void setOnPositiveReplyListener(
			DialogEditBox.OnPositiveReplyListener eventListener)
	{
		positiveListener = eventListener;
	}

	public void setOnNegativeReplyListener(
			DialogEditBox.OnNegativeReplyListener eventListener)
	{
		negativeListener = eventListener;
	}

	/**
	 * Hides the soft keyboard for the activity's window; HIDE_NOT_ALWAYS leaves it visible if it
	 * was shown with SHOW_FORCED.
	 */
	private void hideKeyboard()
	{
		InputMethodManager im = (InputMethodManager) App
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(
				A.getWindow().getDecorView()
						.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showToast(int id)
	{
		showToast(getResources().getString(id));
	}

	private void showToast(String message)
	{
		Toast toast = Toast.makeText(App.getContext(), message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	private void showErrorToast(Exception ex)
	{
		Toast toast = Toast.makeText(App.getContext(), ex.getMessage(),
				Toast.LENGTH_SHORT);
		toast.show();
	}

}
