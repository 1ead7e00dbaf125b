/*
 * Loads the full song, album and artist lists from MediaStore on a background thread and stores
 * them in DataCollector. Each list is read without nested content and converted with a shallow
 * copy. On the UI thread, onPostExecute either shows the exception in an ErrorBox or refreshes
 * whichever of the songs, albums and artists pages exist.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;

import java.util.ArrayList;

public class LoadAllContentTask extends AsyncTask<Void, Void, AsyncTaskResult<Boolean>> {
	private static final String TAG = LoadAllContentTask.class.getSimpleName();

	private ContentResolver mContentResolver;

	public ContentResolver getContentResolver() {
		return mContentResolver;
	}

	public LoadAllContentTask(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	@Override
	protected AsyncTaskResult<Boolean> doInBackground(Void... params) {
		AsyncTaskResult<Boolean> result;
		try {

			// In FullContent mode the parent id of -1 is not read by the query.
			SongList songs = MediaStoreInterface.getSongList(mContentResolver, PageMode.FullContent, -1).toSongList(CopyType.SHALLOW);
			if (songs != null) {
				DataCollector.setSongs(songs);
			}

			ArrayList<AlbumInfo> albums = MediaStoreInterface.getAlbumList(mContentResolver, PageMode.FullContent, -1, false).toAlbumList(CopyType.SHALLOW);
			if (songs != null) {
				DataCollector.setAlbums(albums);
			}

			ArrayList<ArtistInfo> artists = MediaStoreInterface.getArtistList(mContentResolver, PageMode.FullContent, -1, false).toArtistList(CopyType.SHALLOW);
			if (songs != null) {
				DataCollector.setArtists(artists);
			}

			// An exception from any of the three reads ends the try. Lists already stored in
			// DataCollector stay in place; for example, if the album read throws, the new song
			// list is kept.
			result = new AsyncTaskResult<Boolean>(true);
		} catch (Exception ex) {
			result = new AsyncTaskResult<Boolean>(false, ex);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Boolean> result) {
		// Runs on the UI thread. Pages that are not created yet, and so return null, are skipped.
		if (result.getException() != null) {
			ErrorBox.Show(result.getException());
		} else {
			if (UIController.getPageSongs() != null)
				UIController.getPageSongs().Refresh(true);
			if (UIController.getPageAlbums() != null)
				UIController.getPageAlbums().Refresh(true);
			if (UIController.getPageArtists() != null)
				UIController.getPageArtists().Refresh(true);
		}
	}
}
