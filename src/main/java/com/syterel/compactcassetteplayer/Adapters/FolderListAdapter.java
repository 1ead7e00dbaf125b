/*
 * Shows FolderInfo items as rows with the folder name, its full path, a track count text and a
 * button. Rows are reused through a ViewHolder stored in the view tag. Button clicks are
 * forwarded, together with the row position, to the listener set through
 * setListItemButtonListener. The track count picks a singular or plural string from resources.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.FolderInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter<FolderInfo> {

	Context mContext;
	
	// Listener for the item button click (passes position)
	OnListItemButtonListener customListener;
	
	/**
	 * Can be set at any time, because the click handler reads the field when the click happens.
	 * Clicks that arrive while it is null are ignored.
	 */
	public void setListItemButtonListener(OnListItemButtonListener listener) {
        this.customListener = listener;        
    }

	public FolderListAdapter(Context context, int textViewResourceId,
			ArrayList<FolderInfo> items) {
		super(context, textViewResourceId, items);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.list_item_folder, parent,
					false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A new click handler is attached on every bind. It replaces the one left on a recycled
		// row, so the reported position always matches the item now shown.
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			
			// Captures the position at bind time, so the handler reports the index this row had
			// when it was bound.
			int id = position;
			
		    @Override
		    public void onClick(View v) {
		        if(customListener != null) {
		            customListener.onButtonClick(v , id);
		        }
		    }
		});

		FolderInfo finfo = getItem(position);
		// A null item leaves the row's texts as they were from its previous use.
		if (finfo != null) {

			viewHolder.textName.setText(finfo.getName());
			viewHolder.textFullPath.setText(finfo.getFullPath());

			int tracks = finfo.getTrackCount();
			
			String txt = "";
			// A count of 1 uses the singular string, 2 to 4 use the plural string, and 0, 5 or
			// more, or negative counts use songs_many. For example, 3 becomes "3 " followed by the
			// songs string.
			if (tracks == 1)
				txt = mContext.getString(R.string.song);
			else if (tracks > 1 && tracks < 5)
				txt = mContext.getString(R.string.songs);
			else
				txt = mContext.getString(R.string.songs_many);
			
			txt = Integer.toString(tracks) + " " + txt;
			viewHolder.textTrackCount.setText(txt);
		}

		return convertView;
	}

	public static class ViewHolder {

		private TextView textName;
		private TextView textFullPath;
		private TextView textTrackCount;
		private Button button;

		private ViewHolder(View rootView) {
			textName = (TextView) rootView.findViewById(R.id.labelName);
			textFullPath = (TextView) rootView.findViewById(R.id.labelFullPath);
			textTrackCount = (TextView) rootView
					.findViewById(R.id.labelTrackCount);
			button = (Button) rootView.findViewById(R.id.btn);
		}

		/* release all the references to the child views */
		public void dispose() {
			textName = null;
			textFullPath = null;
			textTrackCount = null;
			button = null;
		}
	}
}
