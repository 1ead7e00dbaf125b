/*
 * Reads the saved playlist through DatabaseHelper on a background thread. The result goes to the
 * listener on the UI thread, or an error goes to ErrorBox. The ContentResolver is only stored and
 * exposed through its getter.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Interfaces.OnPlaylistLoadedListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;

public class LoadPlaylistTask extends AsyncTask<Void, Void, AsyncTaskResult<SongList>> {
	private static final String TAG = LoadPlaylistTask.class.getSimpleName();

	private ContentResolver mContentResolver;

	public ContentResolver getContentResolver() {
		return mContentResolver;
	}

	private Context mContext;

	public Context getContext() {
		return mContext;
	}

	private OnPlaylistLoadedListener mListener;

	/**
	 * The listener may be null; the loaded playlist is then dropped.
	 */
	public LoadPlaylistTask(Context context, ContentResolver contentResolver, OnPlaylistLoadedListener listener) {
		this.mContentResolver = contentResolver;
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected AsyncTaskResult<SongList> doInBackground(Void... params) {
		AsyncTaskResult<SongList> result;
		try {
			DatabaseHelper mDbHelper = new DatabaseHelper(mContext);
			SongList playlist = mDbHelper.getPlaylist();
			// Whatever getPlaylist returns is passed on unchanged, including null.
			result = new AsyncTaskResult<SongList>(playlist);
		} catch (Exception ex) {
			result = new AsyncTaskResult<SongList>(ex);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<SongList> result) {
		// On error the listener is not called, so a caller waiting for onPlaylistPrepared gets no
		// callback.
		if (result.getException() != null) {
			ErrorBox.Show(result.getException());
		} else {
			if (mListener != null) {
				mListener.onPlaylistPrepared(result.getResult());
			}
		}
	}
}
