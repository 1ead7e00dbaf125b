/*
 * Binds ArtistInfo items to rows from list_item_artist, showing the artist name and a line with
 * album and track counts. Rows cache their views in a ViewHolder stored as the view's tag. Each
 * row's button reports its position to the listener set through setListItemButtonListener.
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
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class ArtistListAdapter extends ArrayAdapter<ArtistInfo> {
	/**
	 * Stays null until setListItemButtonListener is called; clicks do nothing until then.
	 */
	OnListItemButtonListener customListener;
	Context mContext;

	private static class ViewHolder {
		private TextView textArtist;
		private TextView textDesc;
		private Button button;

		private ViewHolder(View rootView) {
			textArtist = (TextView) rootView.findViewById(R.id.labelArtist);
			textDesc = (TextView) rootView.findViewById(R.id.labelDuration);
			button = (Button) rootView.findViewById(R.id.btn);
		}
	}

	public void setListItemButtonListener(OnListItemButtonListener listener) {
		this.customListener = listener;
	}

	public ArtistListAdapter(Context context, int textViewResourceId, ArrayList<ArtistInfo> item) {
		super(context, textViewResourceId, item);
		mContext = context;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		final int id = position;
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_artist, parent, false);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reassigned on every bind so a recycled row reports its current position, not an old one.
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (customListener != null)
					customListener.onButtonClick(id);
			}
		});

		ArtistInfo item = getItem(position);
        if (item != null)
        {
			viewHolder.textArtist.setText(item.getArtist());

			int trackCount = item.getTrackCount();
			int albumCount = item.getAlbumCount();

			String songs;
			// A count of 1 gives song, 2 to 4 give songs, and 0 or 5 and up give songs_many.
			if (trackCount == 1)
				songs = mContext.getString(R.string.song);
			else if (trackCount > 1 && trackCount < 5)
				songs = mContext.getString(R.string.songs);
			else
				songs = mContext.getString(R.string.songs_many);

			songs = Integer.toString(trackCount) + " " + songs;

			String albums;
			// Albums follow the same rule. For example, an artist with 1 album and 7 tracks gets
			// the album word and songs_many.
			if (albumCount == 1)
				albums = mContext.getString(R.string.album);
			else if (albumCount > 1 && albumCount < 5)
				albums = mContext.getString(R.string.albums);
			else
				albums = mContext.getString(R.string.albums_many);

			albums = Integer.toString(albumCount) + " " + albums;

			// The line reads albums, then " - ", then songs. For example: "2 " plus the albums
			// string, " - ", then "7 " plus songs_many.
			viewHolder.textDesc.setText(albums + " - " + songs);
        }

		return convertView;
    }
}
