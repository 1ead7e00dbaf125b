/*
 * Binds AlbumInfo items to rows inflated from list_item_album. Each row shows the album, the
 * artist, a localized track-count label and a cover image. Views are looked up once and cached in
 * a ViewHolder kept as the row's tag, so recycled rows skip findViewById. Each row's button
 * reports its position to the listener set through setListItemButtonListener, which is read only
 * at click time.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Classes.ImageStorage;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class AlbumListAdapter extends ArrayAdapter<AlbumInfo> {
	/**
	 * Null until setListItemButtonListener is called; button clicks do nothing while it is null.
	 */
	OnListItemButtonListener customListener;
	Context mContext;

	private static class ViewHolder {
		private ImageView imageView;
		private TextView textAlbum;
		private TextView textArtist;
		private TextView textDesc;
		private Button button;

		private ViewHolder(View rootView) {
			imageView = (ImageView) rootView.findViewById(R.id.image);
			textAlbum = (TextView) rootView.findViewById(R.id.labelAlbum);
			textArtist = (TextView) rootView.findViewById(R.id.labelArtist);
			textDesc = (TextView) rootView.findViewById(R.id.labelDuration);
			button = (Button) rootView.findViewById(R.id.btn);
		}
	}

	public void setListItemButtonListener(OnListItemButtonListener listener) {
		this.customListener = listener;
	}

	public AlbumListAdapter(Context context, int textViewResourceId, ArrayList<AlbumInfo> item) {
		super(context, textViewResourceId, item);
		mContext = context;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		final int id = position;
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_album, parent, false);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row carries the ViewHolder stored when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set again on every bind, because a recycled row would otherwise report the position it
		// showed before.
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (customListener != null)
					customListener.onButtonClick(id);
			}
		});

		AlbumInfo item = getItem(position);
        if (item != null)
        {
			viewHolder.textAlbum.setText(item.getAlbum());
			viewHolder.textArtist.setText(item.getArtist());

			int trackCount = item.getTrackCount();
			String songs;
			// The word depends on the count: 1 uses song, 2 to 4 use songs, and 0 or 5 and up use
			// songs_many. For 3 tracks the label reads "3 " followed by the songs string.
			if (trackCount == 1)
				songs = mContext.getString(R.string.song);
			else if (trackCount > 1 && trackCount < 5)
				songs = mContext.getString(R.string.songs);
			else
				songs = mContext.getString(R.string.songs_many);

			songs = Integer.toString(trackCount) + " " + songs;
			viewHolder.textDesc.setText(songs);

			String coverPath = item.getCover();

			if (coverPath != null && !coverPath.isEmpty())
			{
				// The same size is used for width and height, so the cover is decoded and scaled
				// to a square of that many pixels.
				final int width_n_height = mContext.getResources().getDimensionPixelSize(R.dimen.album_cover_size);
				Bitmap bmp = ImageStorage.decodeCoverArt(coverPath, width_n_height, width_n_height);

				if (bmp != null)
				{
					// The bitmap from downsize is shown, and the decoded one is recycled right
					// after.
					viewHolder.imageView.setImageBitmap(ImageStorage.downsize(bmp, width_n_height, width_n_height));
					bmp.recycle();
				}
				else
					viewHolder.imageView.setImageBitmap(ImageStorage.getEmptyAlbumImage());
			}
			else
				viewHolder.imageView.setImageBitmap(ImageStorage.getEmptyAlbumImage());
        }

		return convertView;
    }
}
