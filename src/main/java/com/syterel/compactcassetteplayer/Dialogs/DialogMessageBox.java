/*
 * A DialogFragment that shows a title, a message and up to two buttons, chosen by a MessageButtons
 * value. Both create overloads store finished strings in the arguments: one resolves resource ids
 * at once through the application's resources, the other takes the text as given. onCreateView
 * wires the buttons first and then Refresh sets the texts and shows or hides each button. A click
 * calls the matching listener, if one is set, and then dismisses.
 */
package com.syterel.compactcassetteplayer.Dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Enums.MessageButtons;
import com.syterel.compactcassetteplayer.R;

public class DialogMessageBox extends DialogFragment implements
		View.OnClickListener
{
	// Private cons
	private static final String TAG = "DialogMessageBox";

	// #region Key constants
	private static final String TITLE_KEY = "title";

	private static final String MESSAGE_KEY = "message";

	private static final String BUTTONS_KEY = "buttons";

	// #endregion

	// End cons
	// Listeners
	private DialogMessageBox.OnPositiveReplyListener positiveListener;

	private DialogMessageBox.OnNegativeReplyListener negativeListener;


	// View
	private View V;

	// #region Controls
	private TextView txt_title;

	private TextView txt_message;

	private Button btn_positive;

	private Button btn_negative;

	// #endregion

	public static DialogMessageBox create(int title, int message, MessageButtons buttons)
	{
		// Ids are resolved here with the application's resources, so an invalid id throws from
		// create itself, with no ErrorBox handling.
		Resources res = App.getInstance().getResources();
		DialogMessageBox frag = new DialogMessageBox();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);
		Bundle args = new Bundle();
		args.putString(TITLE_KEY, res.getString(title));
		args.putString(MESSAGE_KEY, res.getString(message));
		args.putSerializable(BUTTONS_KEY, buttons);

		frag.setArguments(args);

		return frag;
	}

	public static DialogMessageBox create(String title, String message,
			MessageButtons buttons)
	{
		DialogMessageBox frag = new DialogMessageBox();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);
		Bundle args = new Bundle();
		args.putString(TITLE_KEY, title);
		args.putString(MESSAGE_KEY, message);
		args.putSerializable(BUTTONS_KEY, buttons);

		frag.setArguments(args);

		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		V = inflater.inflate(R.layout.dialog_message_box, null);

		// Must come before Refresh, which sets text and visibility on the button fields assigned
		// here.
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

	private void Refresh(){
		Resources res = getResources();

		String title = getArguments().getString(TITLE_KEY);

		txt_title = (TextView) V.findViewById(R.id.txt_title);

		txt_title.setText(title);
		
		String message = getArguments().getString(MESSAGE_KEY);
		
		txt_message = (TextView) V.findViewById(R.id.txt_message);
		
		txt_message.setText(message);

		
		MessageButtons buttons = (MessageButtons)getArguments().getSerializable(BUTTONS_KEY);
		
		// -1 marks a button with no label; only the buttons that receive a string id are shown.
		int positive_key = -1;
		int negative_key = -1;
		
		if (buttons == MessageButtons.Ok)
			positive_key = R.string.msgbox_dialog_ok;
		else if (buttons == MessageButtons.OkCancel)
		{
			positive_key = R.string.msgbox_dialog_ok;
			negative_key = R.string.msgbox_dialog_cancel;
		}
		else if (buttons == MessageButtons.YesNo)
		{
			positive_key = R.string.msgbox_dialog_yes;
			negative_key = R.string.msgboxt_dialog_no;
		}
		
		if (positive_key != -1)
			btn_positive.setText(res.getString(positive_key));
		
		if(negative_key != -1)
			btn_negative.setText(res.getString(negative_key));
		
		// GONE rather than INVISIBLE, so a hidden button takes no space and Ok leaves only the
		// positive button in the row.
		btn_positive.setVisibility(positive_key == -1 ? View.GONE : View.VISIBLE);
		btn_negative.setVisibility(negative_key == -1 ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			// The listener runs before dismiss, while the fragment is still attached, and the
			// dialog closes even when no listener was set.
			case R.id.negative_button:
				if (negativeListener != null)
					negativeListener.OnNegativeReply(v);
				dismiss();
				break;

			case R.id.positive_button:
				if (positiveListener != null)
					positiveListener.OnPositiveReply(v);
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
			DialogMessageBox.OnPositiveReplyListener eventListener)
	{
		positiveListener = eventListener;
	}

	public void setOnNegativeReplyListener(
			DialogMessageBox.OnNegativeReplyListener eventListener)
	{
		negativeListener = eventListener;
	}

}
