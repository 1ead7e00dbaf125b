/*
 * A DialogFragment that lists animation quality choices as radio-button rows built from a string
 * array. A short delay after start lets it check and highlight the row for the current value.
 * Tapping a row highlights it, reports the matching AnimationQuality to the value listener and
 * closes the dialog. Cancel notifies the negative listener and closes. Array rows and enum
 * constants are matched by index, both when the current value is preselected through ordinal() and
 * when a tapped position is mapped back with values()[position], so the two must stay in the same
 * order.
 */
package com.syterel.compactcassetteplayer.Dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Enums.AnimationQuality;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogAnimationQuality extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener
{
	// Private cons
	private static final String TAG = "DialogAnimationQuality";

	// #region Key constants
	private static final String TITLE_KEY = "title";

	private static final String VALUE_KEY = "value";
	// #endregion

	private View V;

	// Listeners
	private DialogAnimationQuality.OnValueChooseListener positiveListener;

	private DialogAnimationQuality.OnNegativeReplyListener negativeListener;

	// Controls
	private ListView list;

	/**
	 * Title resource id and current value go into the fragment arguments rather than fields, so
	 * they are still there when the view is built; a null currentValue means no row is
	 * preselected.
	 */
	public static DialogAnimationQuality create(int title,
			AnimationQuality currentValue)
	{
		DialogAnimationQuality frag = new DialogAnimationQuality();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);
		Bundle args = new Bundle();
		args.putInt(TITLE_KEY, title);
		args.putSerializable(VALUE_KEY, currentValue);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		V = inflater.inflate(R.layout.dialog_animation_quality, null);

		initViews();

		return V;
	}

	private void initViews()
	{
		Resources res = getResources();

		// -1 is the fallback when no title was stored, and then the layout's own title text stays.
		int title = getArguments().getInt(TITLE_KEY, -1);

		if (title != -1)
		{
			TextView txt_title = (TextView) V.findViewById(R.id.txt_title);
			txt_title.setText(res.getString(title));
		}

		Button button = (Button) V.findViewById(R.id.cancel_button);
		button.setOnClickListener(this);

		list = (ListView) V.findViewById(R.id.list);
		String[] array = res.getStringArray(R.array.animation_quality_entries);
		ArrayList<String> data = new ArrayList<String>(Arrays.asList(array));

		// Each row uses list_item_radiobutton, whose R.id.label holds the text; the highlight
		// methods also expect an R.id.image in that row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(App.getContext(), R.layout.list_item_radiobutton, R.id.label, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	// Runnable method
	private Handler handler = new Handler();

	/**
	 * Preselects the row at the current value's ordinal; getChildAt counts only rows that exist as
	 * child views, so if none sits at that index v is null and only the list's checked state is
	 * set, with no highlight.
	 */
	private final Runnable selectCurrentValue = new Runnable()
	{
		public void run()
		{
			try
			{
				AnimationQuality quality = (AnimationQuality) getArguments().getSerializable(VALUE_KEY);
				if (quality != null)
				{
					int pos = quality.ordinal();
					list.setSelection(pos);
					list.setItemChecked(pos, true);
					
					View v = list.getChildAt(pos);
					if (v != null)
						updateCurrentRow(v);
				}
			}
			catch (Exception e)
			{
				Log.e("handler", Log.getStackTraceString(e));
			}
		}
	};

	/**
	 * Row currently drawn as selected; updateCurrentRow keeps at most one row highlighted at a
	 * time.
	 */
	private View currentSelectedView = null;


	@Override
	public void onStart()
	{
		super.onStart();

		// Select current value on load
		handler.postDelayed(selectCurrentValue, 100);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.cancel_button:
				if (negativeListener != null)
					negativeListener.OnNegativeReply(v);
				dismiss();
				break;
			}
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		try
		{
			updateCurrentRow(view);
			
			// The bounds check skips the listener for rows beyond the enum's constants, for
			// example if the array has more entries than AnimationQuality; the dialog still
			// closes.
			if (positiveListener != null && position >= 0 && position < AnimationQuality.values().length)
				positiveListener.OnValueChosen(view, AnimationQuality.values()[position]);
			dismiss();
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	private void updateCurrentRow(View view)
	{
		// Skips un-highlighting when the same row is tapped again, so that row does not flicker
		// off and back on.
		if (currentSelectedView != null && currentSelectedView != view)
			unhighlightCurrentRow(currentSelectedView);

		currentSelectedView = view;

		highlightCurrentRow(currentSelectedView);
	}

	private void unhighlightCurrentRow(View rowView)
	{
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setTextColor(this.getResources().getColor(R.color.creamGray));
		ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.radiobutton_off);
	}

	private void highlightCurrentRow(View rowView)
	{
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setTextColor(this.getResources().getColor(R.color.blue));
		ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.radiobutton_on);
	}

	// Interfaces
	public interface OnValueChooseListener
	{

		void OnValueChosen(View v, AnimationQuality value);

	}

	public interface OnNegativeReplyListener
	{

		void OnNegativeReply(View v);

	}

	public void setOnValueChooseListener(
			DialogAnimationQuality.OnValueChooseListener eventListener)
	{
		positiveListener = eventListener;
	}

	public void setOnNegativeReplyListener(
			DialogAnimationQuality.OnNegativeReplyListener eventListener)
	{
		negativeListener = eventListener;
	}
}
