/*
 * Renders each string of a dialog list as a radio-button row and highlights the row whose index
 * equals the position reported by an IPositionable source. The constructor reads the on/off radio
 * drawables and text colors from the theme once. getView then reuses rows through a ViewHolder
 * kept in the view tag, and calls highlightRow or unhighlightRow to apply the matching color and
 * drawable. When no position source is given, every row is drawn unselected.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Interfaces.IPositionable;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

/* Generic adapter for simple arraylist dialogs */

public class DialogGenericAdapter extends ArrayAdapter<String> {

	// Miembros
	private Context mContext;
	/**
	 * Supplies the selected index on every getView call; may be null, in which case no row is ever
	 * highlighted.
	 */
	private IPositionable mPositionSource;
	
	// Drawables, Resources
	private Drawable radioButtonOff;
	private Drawable radioButtonOn;
	private int foreColorOff;
	private int foreColorOn;


	/**
	 * loadThemeResource must run after mContext is assigned, because it reads the theme through
	 * that field.
	 */
	public DialogGenericAdapter(Context context, int textViewResourceId, ArrayList<String> items, IPositionable posSource) {
		super(context, textViewResourceId, items);
		mContext = context;
		mPositionSource = posSource;
		loadThemeResource();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		boolean selected = false;

		// Inflates only when the list offers no recycled row; the ViewHolder is stored in the tag
		// so recycled rows are rebound without a new lookup.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.list_item_radiobutton,
					parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String value = getItem(position);
		viewHolder.label.setText(value);

		// Highlight item
		if (mPositionSource != null) {
			// For example, if getPosition returns 2, only row 2 is drawn highlighted. Recycled
			// rows keep their previous look, so one of the two branches below always resets color
			// and drawable.
			if (position == mPositionSource.getPosition())
				selected = true;
			else
				selected = false;
		}
		
	    if (selected) {
	    	highlightRow(convertView, viewHolder);
	    } else {
	      unhighlightRow(convertView, viewHolder);
	    }

		return convertView;
	}
	
	private void loadThemeResource() {

		// The order of this attribute array fixes the indices 0 to 3 read below; a missing color
		// attribute falls back to 0.
		TypedArray styledAttributes = mContext.getTheme().obtainStyledAttributes(
			      new int[] { R.attr.attrRadioButtonOff, R.attr.attrRadioButtonOn, R.attr.attrDialogValueForeground, R.attr.attrDialogValueForegroundSelected });
			  
			radioButtonOff = styledAttributes.getDrawable(0); 
			radioButtonOn = styledAttributes.getDrawable(1);
			foreColorOff = styledAttributes.getColor(2, 0);
			foreColorOn = styledAttributes.getColor(3, 0);
			
	      // The TypedArray is recycled only after all four values have been read.
	      styledAttributes.recycle();
	}
		
	private void unhighlightRow(View mView, ViewHolder viewHolder) {
		
		App.getInstance().getResources();

		// El item del list box
		TextView label = (TextView)mView.findViewById(R.id.label);
		label.setTextColor(foreColorOff);
	
		// El radio button
		ImageView radioButton = (ImageView)mView.findViewById(R.id.image);
		// When the theme gives no off drawable, the image view keeps whatever drawable the row
		// already had.
		if (radioButtonOff != null)
			radioButton.setImageDrawable(radioButtonOff);
	}
	
	private void highlightRow(View mView, ViewHolder viewHolder) {
		
		App.getInstance().getResources();
		
		// El item del list box
		TextView label = (TextView)mView.findViewById(R.id.label);
		label.setTextColor(foreColorOn);
		
		// El radio button
		ImageView radioButton = (ImageView)mView.findViewById(R.id.image);
		if (radioButtonOn != null)
			radioButton.setImageDrawable(radioButtonOn);
	}

	/**
	 * Caches the label and radio image of one row so that rebinding a recycled row skips the child
	 * lookups.
	 */
	public static class ViewHolder {

		/* label for the item value */
		private TextView label;

		/* radio button */
		private ImageView image;

		private ViewHolder(View rootView) {
			label = (TextView) rootView.findViewById(R.id.label);
			image = (ImageView) rootView.findViewById(R.id.image);
		}

		/* release all the references to the child views */
		public void dispose() {
			label = null;
			image = null;
		}
	}
}
