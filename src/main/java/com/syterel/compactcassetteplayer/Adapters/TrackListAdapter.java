/*
 * Binds a TrackList of mixed artist, album and song entries to rows, using a simplified layout for
 * each TrackType. getView reuses a recycled row only when the TrackType in its tag matches the
 * item; otherwise it inflates the right layout. It then wires the row button to the optional
 * OnListItemButtonListener and passes the item to the fill method for its type. The PageMode given
 * at construction decides how far album and song images shift right, and the newlyInitialized flag
 * carries over from getView to the fill methods so that shift happens only on freshly inflated
 * rows.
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

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.FormatHelper;
import com.syterel.compactcassetteplayer.Classes.ImageStorage;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.TrackList;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.TrackType;
import com.syterel.compactcassetteplayer.R;

public class TrackListAdapter extends ArrayAdapter<ITrackInfo>
{
	private Context mContext;
	private PageMode mMode;
	OnListItemButtonListener customListener;
	
	/**
	 * getView sets this before the fill methods run, and it is true only for a row inflated during
	 * the current call. Margin changes are therefore applied once per view rather than on every
	 * rebind of a recycled row, where they would pile up.
	 */
	private boolean newlyInitialized = false;
		
	public void setListItemButtonListener(OnListItemButtonListener listener)
	{
		this.customListener = listener;
	}
	
	public TrackListAdapter(Context context, int textViewResourceId, TrackList items, PageMode mode)
	{
		super(context, textViewResourceId, items);
		mContext = context;
		mMode = mode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		newlyInitialized = false;
		
		final int id = position;
		ITrackInfo item = getItem(position);
		TrackType prevItemType = TrackType.Song; // by default
		
		// The tag holds the TrackType of the layout this row was inflated with, unlike
		// SongListAdapter, which stores its view holder there.
		if(convertView!=null)
			prevItemType = (TrackType) convertView.getTag();
		
		// reuse listitem view
		if (convertView == null || prevItemType != item.getType()) {
			if(item.getType() == TrackType.Artist)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_artist_simplified, parent, false);
			else if (item.getType() == TrackType.Album)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_album_simplified, parent, false);
			else if (item.getType() == TrackType.Song)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_song_simplified, parent, false);
			
			convertView.setTag(item.getType());
			newlyInitialized = true;
		}
		
		// Built on every call because the tag holds the TrackType instead. Child views missing
		// from a layout come back null, which is why the fill methods check textAlbum and
		// textArtist.
		ViewHolder viewHolder  = new ViewHolder(convertView);		
		
		// list item button
		viewHolder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(customListener != null) {
					customListener.onButtonClick(id);
				}
			}
		});
		
		if (item != null) {
			if(item.getType() == TrackType.Artist)
				fillArtistLayout((ArtistInfo) item, viewHolder);
			else if (item.getType() == TrackType.Album)
				fillAlbumLayout((AlbumInfo) item, viewHolder);
			else if (item.getType() == TrackType.Song)
				fillTrackLayout((SongInfo) item, viewHolder);
		}
		
		return convertView;
	}

	private void fillArtistLayout(ArtistInfo item, ViewHolder viewHolder)
	{
		viewHolder.textArtist.setText(item.getArtist());
		
		int songCount = item.getTrackCount();
		int albumCount = item.getAlbumCount();
		String stringSongCount;
		String stringAlbumCount;
		
		// Counts take three wordings: exactly 1 uses song, 2 to 4 use songs, and 0 or 5 and more
		// use songs_many. For 3 albums and 12 songs, the text is 3 with the albums string, a dash,
		// then 12 with the songs_many string.
		stringSongCount = songCount == 1 ? mContext.getString(R.string.song) : (songCount > 1 && songCount < 5 ? mContext.getString(R.string.songs) : mContext.getString(R.string.songs_many));
		stringSongCount = Integer.toString(songCount) + " " + stringSongCount;
		
		stringAlbumCount = albumCount == 1 ? mContext.getString(R.string.album) : (albumCount > 1 && albumCount < 5 ? mContext.getString(R.string.albums) : mContext.getString(R.string.albums_many));
		stringAlbumCount = Integer.toString(albumCount) + " " + stringAlbumCount;
		
		viewHolder.textDesc.setText(stringAlbumCount + " - " + stringSongCount);	
	}
	
	private void fillAlbumLayout(AlbumInfo item, ViewHolder viewHolder) 
	{	
		if (item != null) {
			viewHolder.textAlbum.setText(item.getAlbum());
			
			if (viewHolder.textArtist != null) {
				viewHolder.textArtist.setText(item.getArtist());
			}
			
			int songCount = item.getTrackCount();
			String stringSongCount = songCount == 1 ? mContext.getString(R.string.song) : (songCount > 1 && songCount < 5 ? mContext.getString(R.string.songs) : mContext.getString(R.string.songs_many));
			stringSongCount = Integer.toString(songCount) + " " + stringSongCount;
			viewHolder.textDesc.setText(stringSongCount);
			
			String albumCoverPath = item.getCover();
			
			if (albumCoverPath == null || albumCoverPath == "") {
				viewHolder.imageView.setImageBitmap(ImageStorage.getEmptyAlbumImage());
			} else {
				// decodeCoverArt only subsamples by powers of two, so downsize then scales the
				// result to exactly the album_cover_size square. The intermediate bitmap is
				// recycled right after.
				int coverSize = mContext.getResources().getDimensionPixelSize(R.dimen.album_cover_size);
				Bitmap bmp = ImageStorage.decodeCoverArt(albumCoverPath, coverSize, coverSize);
				
		        if (bmp != null) {
		        	viewHolder.imageView.setImageBitmap(ImageStorage.downsize(bmp, coverSize, coverSize));
		        	bmp.recycle();
		        } else {
		        	// A cover file that cannot be decoded falls back to the shared placeholder
		        	// image.
		        	viewHolder.imageView.setImageBitmap(ImageStorage.getEmptyAlbumImage());
		        } 
			}
			
			// Albums listed under an artist or in full content have their image moved right by 4
			// dp, turned into pixels with the one_dp dimension. This runs only on fresh rows
			// because the existing margin is read and increased.
			if(newlyInitialized && (mMode == PageMode.ContentByArtist || mMode == PageMode.FullContent)) {
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewHolder.imageView.getLayoutParams();
		        marginParams.setMargins(marginParams.leftMargin + (4 * App.getInstance().getResources().getDimensionPixelSize(R.dimen.one_dp)), marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
		        viewHolder.imageView.setLayoutParams(marginParams);
			}
		}
	}

	private void fillTrackLayout(SongInfo item, ViewHolder viewHolder)
	{					
		viewHolder.textTrack.setText(item.getTitle());
		if (viewHolder.textAlbum != null) {
			viewHolder.textAlbum.setText(item.getAlbum());
		}
		if (viewHolder.textArtist != null) {
			viewHolder.textArtist.setText(item.getArtist());
		}
		viewHolder.textDesc.setText("[" + FormatHelper.getStrTime(item.getDuration()) + "]");
		
		// Songs move right by 4 dp under an album and by 8 dp under an artist or in full content.
		// Like the album shift, this runs only on fresh rows.
		if(newlyInitialized) {
			if(mMode == PageMode.ContentByAlbum) {
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewHolder.imageView.getLayoutParams();
		        marginParams.setMargins(marginParams.leftMargin + (4 * App.getInstance().getResources().getDimensionPixelSize(R.dimen.one_dp)), marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
		        viewHolder.imageView.setLayoutParams(marginParams);
			}
			else if (mMode == PageMode.ContentByArtist || mMode == PageMode.FullContent) {
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewHolder.imageView.getLayoutParams();
		        marginParams.setMargins(marginParams.leftMargin + (8 * App.getInstance().getResources().getDimensionPixelSize(R.dimen.one_dp)), marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
		        viewHolder.imageView.setLayoutParams(marginParams);
			}
		}
	}

    private static class ViewHolder {
        private Button button;
        private ImageView imageView;
        
        private TextView textTrack;
        private TextView textAlbum;
        private TextView textArtist;
        private TextView textDesc;

        private ViewHolder(View rootView) {
        	imageView = (ImageView) rootView.findViewById(R.id.image);
        	
        	textAlbum = (TextView) rootView.findViewById(R.id.labelAlbum);
        	textArtist = (TextView) rootView.findViewById(R.id.labelArtist);
        	textDesc = (TextView) rootView.findViewById(R.id.labelDuration);
        	
        	textTrack = (TextView) rootView.findViewById(R.id.labelTrack);        	
        	button = (Button) rootView.findViewById(R.id.btn);
        }
    }
}
