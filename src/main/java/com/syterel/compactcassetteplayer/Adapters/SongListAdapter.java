/*
 * Binds SongInfo items to rows of the list_item_song layout, showing title, album, artist and a
 * bracketed duration. getView inflates a row only when the list passes in no recycled view, and
 * keeps that row's child views in a ViewHolder stored as the view's tag. Each row's button reports
 * its position to an optional OnListItemButtonListener that callers attach after construction.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Classes.FormatHelper;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class SongListAdapter extends ArrayAdapter<SongInfo>
{
	Context mContext;
	/**
	 * Optional and read at click time, so a listener set after rows are bound still gets clicks;
	 * while it is null, clicks are ignored.
	 */
	OnListItemButtonListener customListener;
	
	public void setListItemButtonListener(OnListItemButtonListener listener)
	{
		this.customListener = listener;
	}
	
	public SongListAdapter(Context context, int textViewResourceId, ArrayList<SongInfo> items)
	{
		super(context, textViewResourceId, items);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int id = position;
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_song, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may have shown another position, so the handler is replaced on every bind
		// to report the current position.
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(customListener != null) {
					customListener.onButtonClick(id);
				}
			}
		});
		
		SongInfo item = getItem(position);

		if (item != null) {
			viewHolder.textTrack.setText(item.getTitle());
			viewHolder.textAlbum.setText(item.getAlbum());
			viewHolder.textArtist.setText(item.getArtist());
			// getStrTime gives m:ss under an hour, so 65000 ms shows as "[1:05]".
			viewHolder.textDuration.setText("[" + FormatHelper.getStrTime(item.getDuration()) + "]");
		}

		return convertView;
	}

    private static class ViewHolder {
        private Button button;
        private TextView textTrack;
        private TextView textAlbum;
        private TextView textArtist;
        private TextView textDuration;

        private ViewHolder(View rootView) {
        	textTrack = (TextView) rootView.findViewById(R.id.labelTrack);        
        	textAlbum = (TextView) rootView.findViewById(R.id.labelAlbum);
        	textArtist = (TextView) rootView.findViewById(R.id.labelArtist);
        	textDuration = (TextView) rootView.findViewById(R.id.labelDuration);
        	button = (Button) rootView.findViewById(R.id.btn);
        }
    }
}
