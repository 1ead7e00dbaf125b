/*
 * Binds CassetteInfo items to grid cells from grid_item_cassette_info. Each cell shows the name, a
 * tape-type label, the country and year, and a preview image from a drawable resource. Views are
 * cached in a ViewHolder kept as the cell's tag. Unlike the other two adapters, cells have no
 * button or listener.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Entities.CassetteInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class CassetteListAdapter extends ArrayAdapter<CassetteInfo> {
	private static final String TAG = "CassetteListAdapter";

	Context mContext;

	private static class ViewHolder {
		private ImageView imageView;
		private TextView textName;
		private TextView textType;
		private TextView textDescription;

		private ViewHolder(View rootView) {
			imageView = (ImageView) rootView.findViewById(R.id.image);
			textName = (TextView) rootView.findViewById(R.id.labelName);
			textType = (TextView) rootView.findViewById(R.id.labelType);
			textDescription = (TextView) rootView.findViewById(R.id.labelDescription);
		}
	}

	public CassetteListAdapter(Context context, int textViewResourceId, ArrayList<CassetteInfo> item) {
		super(context, textViewResourceId, item);
		mContext = context;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Only a call with no recycled view inflates a new cell; a recycled cell reuses the
		// ViewHolder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_cassette_info, parent, false);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CassetteInfo item = getItem(position);
        if (item != null)
        {
			// Stays empty for any tape type not matched below, so the type label is cleared.
			String type = "";

			switch(item.getTapeType())
			{
				case TypeI:
					type = "Type I (Normal)";
					break;
				case TypeII:
					// The formula text is built by concatenation, with characters cast from int
					// code points.
					type = "Type II (CrO"+((char)178)+")";
					break;
				case TypeIII:
					type = "Type III (CrO"+((char)178)+"+Fe"+((char)178)+"O"+((char)179)+")";
					break;
				case TypeIV:
					type = "Type IV (Metal)";
					break;
				default:
					break;
			}

			viewHolder.textName.setText(item.getName());
			viewHolder.textType.setText(type);
			// The int year is converted to text, giving "country, year".
			viewHolder.textDescription.setText(item.getCountry() + ", " + String.valueOf(item.getYear()));
			// getImagePreview yields a resource id passed to setImageResource, so no bitmap
			// decoding happens here.
			viewHolder.imageView.setImageResource(item.getImagePreview());
        }

		return convertView;
    }
}
