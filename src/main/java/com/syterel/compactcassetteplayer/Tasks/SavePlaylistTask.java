/*
 * Writes the SongList given to execute into the database on a background thread. It does this with
 * DatabaseHelper.addToPlaylist and the flag set to true. Success or the exception is wrapped in an
 * AsyncTaskResult, which onPostExecute does not act on. The ContentResolver is only stored and
 * exposed.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;

public class SavePlaylistTask extends AsyncTask<SongList, Void, AsyncTaskResult<Boolean>> {

	private Context mContext;

	public Context getContext() {
		return mContext;
	}

	private ContentResolver mContentResolver;

	public ContentResolver getContentResolver() {
		return mContentResolver;
	}

	/**
	 * The context is kept for building the DatabaseHelper in doInBackground.
	 */
	public SavePlaylistTask(Context context, ContentResolver contentResolver) {
		this.mContext = context;
		this.mContentResolver = contentResolver;
	}

	@Override
	protected AsyncTaskResult<Boolean> doInBackground(SongList... params) {
		AsyncTaskResult<Boolean> result;
		try {
			DatabaseHelper mDbHelper = new DatabaseHelper(mContext);
			mDbHelper.addToPlaylist(params[0], true);
			result = new AsyncTaskResult<Boolean>(true);
		} catch (Exception ex) {
			result = new AsyncTaskResult<Boolean>(false, ex);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Boolean> result) {
	}

}
