/*
 * A DialogFragment with a fixed layout and two buttons and no arguments; the layout supplies all
 * its text. Each button calls its listener, if one was set, and then dismisses the dialog, and
 * errors from a listener are passed to ErrorBox.
 */
package com.syterel.compactcassetteplayer.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.R;

public class DialogRateUs extends DialogFragment implements
		View.OnClickListener
{
	// Private cons
	private static final String TAG = "DialogRateUs";
	
	// End cons
	// Listeners
	private DialogRateUs.OnPositiveReplyListener positiveListener;

	private DialogRateUs.OnNegativeReplyListener negativeListener;


	// View
	private View V;

	// #region Controls

	private Button btn_positive;

	private Button btn_negative;

	// #endregion

	public static DialogRateUs create()
	{
		App.getInstance().getResources();
		// Only the no-title style and custom dialog theme are set; nothing is stored in the
		// arguments.
		DialogRateUs frag = new DialogRateUs();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);

		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		V = inflater.inflate(R.layout.dialog_rate_us, null);

		InitListeners();

		return V;
	}

	private void InitListeners()
	{
		try
		{
			// Controls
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

	
	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			// Positive and negative both close the dialog after the optional callback, so neither
			// listener has to dismiss it.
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
			DialogRateUs.OnPositiveReplyListener eventListener)
	{
		positiveListener = eventListener;
	}

	public void setOnNegativeReplyListener(
			DialogRateUs.OnNegativeReplyListener eventListener)
	{
		negativeListener = eventListener;
	}

}
