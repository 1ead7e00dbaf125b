/*
 * Shows the media store's artists in a list and lets the user open an artist or add their songs to
 * the playlist. onCreateView registers the page with UIController and wires the views, then
 * onViewCreated calls Refresh. Refresh starts LoadArtistsTask, which uses DataCollector's cached
 * artists or queries MediaStoreInterface, caches the result and hands an adapter back to the UI
 * thread. Tapping a row opens ActivityArtistContent, while a row's button runs GetSongsTask to
 * append that artist's songs to DataCollector's playlist. The scroll position is stored in
 * ShowcaseActivity on save and reapplied after each load.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Adapters.ArtistListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.MediaStoreInterface;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

import java.util.ArrayList;

public class PageArtists extends FragmentDynamic implements AdapterView.OnItemClickListener, OnListItemButtonListener {
	/**
	 * Debugging tag for this page.
	 */
	private static final String TAG = "PageArtists";

	/**
	 * Whether this list already has an adapter decides if Refresh reloads the data.
	 */
	private ListView list;
	
	private View waitingView;

	/**
	 * Set in onCreateView and used by the tasks for contexts and the content resolver, so the page
	 * must be created before any Refresh.
	 */
	Activity A;
	View V;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		V = inflater.inflate(R.layout.page_artists, container, false);

		try {
			A = getActivity();

			InitListeners();
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

		return V;
	}

	@SuppressWarnings("deprecation")
	private void InitListeners() {

		try {
			// Lets other pages reach this one through UIController until onDestroy clears the
			// entry.
			UIController.setPageArtists(this);
			
			list = (ListView) V.findViewById(R.id.list);
			list.setOnItemClickListener(this);
			// Both views stay hidden until LoadArtistsTask's onPreExecute shows the waiting view.
			list.setVisibility(View.INVISIBLE);
			
			waitingView = V.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Refresh();
	}

	@Override
	public void Refresh() {
		Refresh(false);
	}
	
	public void Refresh(boolean force) {
		try {
			ListAdapter mAdapter = list.getAdapter();

			// Without force, a list that already has an adapter is left as it is, so repeated
			// onViewCreated calls do not query again.
			if (mAdapter == null || force) {
				// May be null, which makes the task query the media store instead of using the
				// cache.
				ArrayList<ArtistInfo> mData = DataCollector.getArtists();
	        	LoadArtistsTask mLoadArtistsTask = new LoadArtistsTask(A.getContentResolver());
	        	mLoadArtistsTask.execute(mData);
			}
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

	}

	@Override
	public void onDestroy() {
		UIController.setPageArtists(null);

		super.onDestroy();
	}
	
	@Override
	public void onButtonClick(int position) {
		try {
			ListAdapter mAdapter = list.getAdapter();
			ArtistInfo mItem = (ArtistInfo) mAdapter.getItem(position);
			
			// Appending rather than clearing also means GetSongsTask sends no PLAYLIST_UPDATED
			// broadcast.
			boolean mClearPlaylist = false;
			addToPlaylist(mItem, mClearPlaylist);
			
        	String mText = getString(R.string.artist_added);
            // The artist_added string is used as a format pattern with the artist name as its only
            // argument.
            mText = String.format(mText, mItem.getArtist());
        	Toast.makeText(A.getApplicationContext(), mText, Toast.LENGTH_LONG).show();

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			ListAdapter mAdapter = list.getAdapter();
			ArtistInfo mItem = (ArtistInfo) mAdapter.getItem(position);
			
			Intent mIntent = new Intent(A, ActivityArtistContent.class);

			mIntent.putExtra("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", mItem.getMusicId());
			
            startActivity(mIntent);

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void addToPlaylist(ArtistInfo artist, boolean clear) {
		GetSongsTask mGetSongsTask = new GetSongsTask(A.getApplicationContext(), A.getContentResolver());

		mGetSongsTask.setClear(clear);
		
		mGetSongsTask.execute(artist);
	}

	/**
	 * Builds the artist adapter off the UI thread and installs it in onPostExecute, which reports
	 * failures through ErrorBox.
	 */
	private class LoadArtistsTask extends AsyncTask<ArrayList<ArtistInfo>, Void, AsyncTaskResult<ArtistListAdapter>> {

		ContentResolver mContentResolver;

		public ContentResolver getContentResolver() {
			return mContentResolver;
		}

		public LoadArtistsTask(ContentResolver contentResolver) {
			mContentResolver = contentResolver;
		}

		@Override
		protected void onPreExecute() {
			list.setVisibility(View.INVISIBLE);
			waitingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected AsyncTaskResult<ArtistListAdapter> doInBackground(ArrayList<ArtistInfo>... params) {
			try {
				ArrayList<ArtistInfo> mData = params[0];

				if(mData == null) {
					// Only runs on a cache miss; the fetched list is then cached below so later
					// loads reuse it.
					mData = MediaStoreInterface.getArtistList(mContentResolver, PageMode.FullContent, -1, false).toArtistList(CopyType.SHALLOW);
				}

				DataCollector.setArtists(mData);
				
				// The adapter is only created here; the ListView is touched in onPostExecute on
				// the UI thread.
				ArtistListAdapter mAdapter = new ArtistListAdapter(A.getApplicationContext(), 0, mData);

				return new AsyncTaskResult<ArtistListAdapter>(mAdapter);
			} catch (Exception ex) {
				return new AsyncTaskResult<ArtistListAdapter>(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Void... args) {
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<ArtistListAdapter> result) {
			try {
				if (result.getException() == null) {
					ArtistListAdapter mAdapter = result.getResult();
					// Without this the row buttons would not reach onButtonClick.
					mAdapter.setListItemButtonListener(PageArtists.this);

					list.setAdapter(mAdapter);
					list.setVisibility(View.VISIBLE);

					// Runs after setAdapter because restoreInstanceState checks the position
					// against list.getCount().
					restoreInstanceState();
					waitingView.setVisibility(View.INVISIBLE);
				} else {
					// On failure both views are hidden, leaving the page blank apart from the
					// error box.
					list.setVisibility(View.INVISIBLE);
					waitingView.setVisibility(View.INVISIBLE);

					ErrorBox.Show(result.getException());
				}
			} catch (Exception ex) {
				ErrorBox.Show(ex);
			}
		}
	}
	
	/**
	 * Loads one artist's songs by music id and adds them to DataCollector's playlist, clearing it
	 * first when mClear is set.
	 */
	private class GetSongsTask extends AsyncTask<ArtistInfo, Void, AsyncTaskResult<SongList>> {

		private Context mContext;
		private ContentResolver mContentResolver;
		private boolean mClear;

		public Context getContext() {
			return mContext;
		}

		public ContentResolver getContentResolver() {
			return mContentResolver;
		}
		
		public void setClear(boolean value) {
			mClear = value;
		}
		
		public GetSongsTask(Context context, ContentResolver contentResolver) {
			mContext = context;
			mContentResolver = contentResolver;
		}

		@Override
		protected AsyncTaskResult<SongList> doInBackground(ArtistInfo... params) {
			try {
				SongList mSongs = MediaStoreInterface.getSongList(mContentResolver, PageMode.ContentByArtist, params[0].getMusicId()).toSongList(CopyType.SHALLOW);
				
				DataCollector.addToPlaylist(mSongs, mClear);
				
				// Only a cleared playlist is announced to the service; appends rely on the
				// playlist page refresh in onPostExecute.
				if(mClear) {
					ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
				}
				
				return new AsyncTaskResult<SongList>(mSongs);
			} catch (Exception ex) {
				return new AsyncTaskResult<SongList>(ex);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<SongList> result) {
			try {
				if (result.getException() == null) {
					// The playlist page is registered only while it exists, so a null entry means
					// there is nothing to refresh.
					if (UIController.getPagePlaylist() != null) {
						UIController.getPagePlaylist().Refresh();
					}
				} else {
					ErrorBox.Show(result.getException());
				}
			} catch (Exception ex) {
				ErrorBox.Show(ex);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle state){
	    super.onSaveInstanceState(state);
	    
		try {
			// Only ShowcaseActivity holds the saved scroll state.
			if(list != null && A instanceof ShowcaseActivity) {
				int i = list.getFirstVisiblePosition();
	            View v = list.getChildAt(0);
	            // Offset of the first visible row from the padded top, e.g. a child top of -20
	            // with padding 8 gives -28, meaning the row is partly scrolled off; an empty list
	            // gives 0.
	            int top = (v == null) ? 0 : (v.getTop() - list.getPaddingTop());
				
				((ShowcaseActivity)A).setPageArtistListState(i, top);
			}
		} catch(Exception ex) {
			 Log.e(TAG, ex.getMessage(), ex);
		}
	}

	private void restoreInstanceState() {
		try {
			if (list != null && A instanceof ShowcaseActivity){
				int i = ((ShowcaseActivity)A).getPageArtistListStateTop();
				int top = ((ShowcaseActivity)A).getPageArtistListStateOffset();
				
	            // A saved position can outlast a shorter list, e.g. position 40 with 30 artists,
	            // so it is applied only when in range.
	            if(i >= 0 && i < list.getCount()) {
	            	list.setSelectionFromTop(i, top);
				}
				
			}
		} catch(Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}
}
