/*
 * Shows a list of albums, either the whole library or one filtered set chosen by page arguments,
 * and lets the user open an album, append one album to the playlist, or play or append every
 * listed album. Loading runs in LoadAlbumsTask: it takes the cached album list or queries the
 * media store in the background, then attaches an adapter on the UI thread and restores the saved
 * scroll position. The two song tasks fill the shared playlist in DataCollector and then refresh
 * the playlist page if one is registered. The page registers itself with UIController while it
 * exists. The load task sets sourceList, and the play-all and add-all buttons read it.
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
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Adapters.AlbumListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.MediaStoreInterface;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

import java.util.ArrayList;

public class PageAlbums extends FragmentDynamic implements View.OnClickListener, AdapterView.OnItemClickListener, OnListItemButtonListener {

	private static final String TAG = "PageAlbums";
	private Activity activity;
	private View rootView;
	private View waitingView;
	private ListView list;
	private Button btn_play_all;
	private Button btn_add_all;
	private RelativeLayout button_placeholder;
	private View button_placeholder_breaker;
	int mLastFirstVisibleItem;
	int mLastVisibleItemCount;
	/**
	 * Filter id for the media store query. It is -1 when the arguments lack the key, and stays 0
	 * when there are no arguments at all.
	 */
	private int mParentMusicId;
	private PageMode mMode;
	/**
	 * Albums from the last finished load, written on the background thread. It is null until a
	 * load completes, so bulk buttons pressed earlier do nothing.
	 */
	private ArrayList<AlbumInfo> sourceList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_albums, container, false);

		try {
			activity = getActivity();
			
			InitPageMode();
			InitListeners();
		} catch (Exception e) {
			ErrorBox.Show(e);
		}

		return rootView;
	}
	
	private void InitPageMode() {
		// Default used without arguments. With arguments the mode is whatever was serialized, and
		// if none was, Refresh starts no load.
		mMode = PageMode.FullContent;
		Bundle arguments = getArguments();
		if(arguments!=null) {
			mParentMusicId = arguments.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", -1);
			mMode = (PageMode) arguments.getSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE");
		}
	}

	private void InitListeners() {
		try {
			// Makes this page reachable through UIController. onDestroy clears the registration
			// again.
			UIController.setPageAlbums(this);

			list = (ListView) rootView.findViewById(R.id.list);
			list.setOnItemClickListener(this);
			// Stays hidden until LoadAlbumsTask attaches an adapter.
			list.setVisibility(View.INVISIBLE);
			
			btn_play_all = (Button) rootView.findViewById(R.id.btn_play_all);
			btn_play_all.setOnClickListener(this);
			btn_add_all = (Button) rootView.findViewById(R.id.btn_add_all);
			btn_add_all.setOnClickListener(this);
			button_placeholder = (RelativeLayout) rootView.findViewById(R.id.button_placeholder);
			button_placeholder_breaker = (View) rootView.findViewById(R.id.button_placeholder_breaker);
			
			waitingView = rootView.findViewById(R.id.waiting); 
			waitingView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			ErrorBox.Show(e);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView, so the list and buttons that Refresh uses are already found.
		Refresh();
	}

	public void Refresh() {
		Refresh(false);
	}
	
	/**
	 * Without force, a load starts only while the list has no adapter. A later Refresh() therefore
	 * just updates the buttons, and Refresh(true) reloads.
	 */
	public void Refresh(boolean force) {
		try {
			ListAdapter adapter = list.getAdapter();
			if (adapter == null || force) {
				LoadAlbumsTask task = new LoadAlbumsTask(activity.getContentResolver());
				if (mMode == PageMode.FullContent)
					task.execute(DataCollector.getAlbums());
				else if (mMode == PageMode.ContentByArtist)
					task.execute((ArrayList<AlbumInfo>) null);
			}
			// Runs before the async load finishes, so it reflects the current adapter.
			// onPostExecute calls it again with the new one.
			UpdateButtonsState();
		} catch (Exception e) {
			ErrorBox.Show(e);
		}
	}
	
	/**
	 * Both buttons are enabled only when the adapter has at least one row. The placeholder row is
	 * GONE in FullContent and VISIBLE in every other mode.
	 */
	public void UpdateButtonsState() {
		try {
			int records = 0;
			int visibility = View.VISIBLE;
			
			ListAdapter adapter = list.getAdapter();
			if (adapter != null)
				records = adapter.getCount();

			btn_play_all.setEnabled(records != 0);
			btn_add_all.setEnabled(records != 0);
			
			if (mMode == PageMode.FullContent)
				visibility = View.GONE;
			
			if (button_placeholder != null)
				button_placeholder.setVisibility(visibility);
			if (button_placeholder_breaker != null)
				button_placeholder_breaker.setVisibility(visibility);
		} catch (Exception e) {
			ErrorBox.Show(e);
		}
	}

	@Override
	public void onDestroy() {
		UIController.setPageAlbums(null);
		super.onDestroy();
	}

	@Override
	public void onButtonClick(int position) {
		try {
			AlbumInfo album = (AlbumInfo) list.getAdapter().getItem(position);

			// With clear false the album's songs are appended. The toast appears at once, before
			// the background task has finished.
			addToPlaylist(album, false);

			String message = String.format(getString(R.string.album_added), album.getAlbum());
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			ErrorBox.Show(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			AlbumInfo album = (AlbumInfo) list.getAdapter().getItem(position);
			
			Intent intent = new Intent(activity, ActivityAlbumContent.class);
			// Passes the album's music id under the same key this page reads as its parent id.
			intent.putExtra("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", album.getMusicId());
			startActivity(intent);
			// When the host is the artist content activity, it is closed so the album screen
			// replaces it.
			if(activity instanceof ActivityArtistContent)
				activity.finish();
		} catch (Exception e) {
			ErrorBox.Show(e);
		}
	}

	private void addToPlaylist(AlbumInfo album, boolean clear) {
		GetSongsTask task = new GetSongsTask(activity.getApplicationContext(), activity.getContentResolver());
		task.setClear(clear);
		task.execute(album);
	}

	private void addToPlaylist(ArrayList<AlbumInfo> albums, boolean clear) {
		GetSongsTaskByAlbums task = new GetSongsTaskByAlbums(activity.getApplicationContext(), activity.getContentResolver());
		task.setClear(clear);
		task.execute(albums);
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btn_play_all:
				if (sourceList != null) {
					// With clear true the playlist is replaced. SwipeToPage is called right away
					// rather than after the task completes, and outside FullContent the host
					// activity is closed.
					addToPlaylist(sourceList, true);
					UIController.getFragmentPlaylist().SwipeToPage(0);
					if (mMode != PageMode.FullContent)
						activity.finish();
				}
				break;
			case R.id.btn_add_all:
				if (sourceList != null) {
					// With clear false every listed album is appended, and the toast does not wait
					// for the task.
					addToPlaylist(sourceList, false);
					Toast.makeText(activity.getApplicationContext(), getString(R.string.all_tracks_added), Toast.LENGTH_LONG).show();
				}
				break;
			}
		} catch (Exception e) {
			ErrorBox.Show(e);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		try {
			if(list != null) {
				if(activity instanceof ShowcaseActivity) {
					// Stores the first visible row and its top edge relative to the list padding.
					// For example, a child top of 12 with paddingTop 8 gives an offset of 4. Both
					// values are kept in ShowcaseActivity.
					int pos = list.getFirstVisiblePosition();
					View firstView = list.getChildAt(0);
					int topOffset = firstView==null? 0 : firstView.getTop() - list.getPaddingTop();
					((ShowcaseActivity)activity).setPageAlbumListState(pos, topOffset);
				}
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	private void restoreInstanceState() {
		try {
			if(list != null) {
				if(activity instanceof ShowcaseActivity) {
					int pos = ((ShowcaseActivity)activity).getPageAlbumListStateTop();
					int topOffset = ((ShowcaseActivity)activity).getPageAlbumListStateOffset();
					// The saved position is applied only if it fits the current rows. A saved 30
					// with 20 rows is skipped.
					if(pos >= 0 && pos < list.getCount())
						list.setSelectionFromTop(pos, topOffset);
				}
			}
		} catch(Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	 /**
	  * Loads the album list off the UI thread. onPreExecute and onPostExecute switch between the
	  * waiting view and the list, and errors travel back inside AsyncTaskResult.
	  */
	 private class LoadAlbumsTask extends AsyncTask<ArrayList<AlbumInfo>, Void, AsyncTaskResult<AlbumListAdapter>> {
		 
		 private ContentResolver mContentResolver;
		 public ContentResolver getContentResolver() {
			 return mContentResolver;
		 }
		 
		 public LoadAlbumsTask(ContentResolver contentResolver) {
			 mContentResolver = contentResolver;
		 }

		 @Override
		 protected void onPreExecute() {
			 list.setVisibility(View.INVISIBLE);
			 waitingView.setVisibility(View.VISIBLE);
		 }

		 @Override
		 protected AsyncTaskResult<AlbumListAdapter> doInBackground(ArrayList<AlbumInfo>... params) {

			 try {
				 ArrayList<AlbumInfo> albums = params[0];
				 // A null input means a media store query using mode and parent id. A cached list
				 // is reused, but each cover-loaded flag is reset so the new adapter loads covers
				 // again.
				 if(albums==null)
					 albums = MediaStoreInterface.getAlbumList(mContentResolver, mMode, mParentMusicId, false).toAlbumList(CopyType.SHALLOW);
				 else {
					 for (AlbumInfo albumInfo : albums) {
						albumInfo.setIsCoverLoaded(false);
					}
				 }

				 // Only the full library is cached, so the next FullContent refresh passes it back
				 // in.
				 if(mMode == PageMode.FullContent)
					 DataCollector.setAlbums(albums);
				 
				 sourceList = albums;
				 // The adapter is built here but attached to the list only in onPostExecute, on
				 // the UI thread.
				 AlbumListAdapter adapter = new AlbumListAdapter(activity.getApplicationContext(), 0, albums);
				 return new AsyncTaskResult<AlbumListAdapter>(adapter);
			 } catch(Exception e) {
				 return new AsyncTaskResult<AlbumListAdapter>(e);
			 }
		 }
		 
		 @Override
		 protected void onProgressUpdate(Void... values) {
			 
		 }

		 @Override
		 protected void onPostExecute(AsyncTaskResult<AlbumListAdapter> result) {
			 try {
				 if(result.getException() == null) {
					 AlbumListAdapter adapter = result.getResult();
					 adapter.setListItemButtonListener(PageAlbums.this);
					 list.setAdapter(adapter);
					 list.setVisibility(View.VISIBLE);
					 // Restoring after setAdapter lets the bounds check see the new row count.
					 restoreInstanceState();
					 waitingView.setVisibility(View.INVISIBLE);
				 } else {
					 // On failure both the list and the waiting view are hidden before the error
					 // is shown.
					 list.setVisibility(View.INVISIBLE);
					 waitingView.setVisibility(View.INVISIBLE);
					 ErrorBox.Show(result.getException());
				 }
				 
				 UpdateButtonsState();
			 } catch(Exception e) {
				 ErrorBox.Show(e);
			 }
		 }
	 }
	 
	/**
	 * Fetches the songs of one album and adds them to the shared playlist in the background. Only
	 * params[0] is used.
	 */
	private class GetSongsTask extends AsyncTask<AlbumInfo, Void, AsyncTaskResult<SongList>> {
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
			 mClear = false;
		 }

		 @Override
		 protected AsyncTaskResult<SongList> doInBackground(AlbumInfo... params) {
			 try {
				 // Songs are looked up in ContentByAlbum mode using the album's music id.
				 SongList songs = MediaStoreInterface.getSongList(mContentResolver , PageMode.ContentByAlbum, params[0].getMusicId()).toSongList(CopyType.SHALLOW);
				 DataCollector.addToPlaylist(songs, mClear);
				 
				 // The playlist-updated message is sent only when the playlist was replaced. Plain
				 // appends send nothing.
				 if (mClear) {
				    ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
				 }

				 return new AsyncTaskResult<SongList>(songs);
			 } catch(Exception e) {
				 return new AsyncTaskResult<SongList>(e);
			 }
		 }

		 @Override
		 protected void onPostExecute(AsyncTaskResult<SongList> result) {
			 try {
				 if(result.getException() == null) {
					 // The playlist page is refreshed only when one is registered with
					 // UIController.
					 if(UIController.getPagePlaylist() != null)
						 UIController.getPagePlaylist().Refresh();
				 } else
					 ErrorBox.Show(result.getException());
			 } catch(Exception e) {
				 ErrorBox.Show(e);
			 }
		 }
	 }
	 
	 /**
	  * Adds the songs of several albums to the playlist in list order, optionally emptying it
	  * first.
	  */
	 private class GetSongsTaskByAlbums extends AsyncTask<ArrayList<AlbumInfo>, Void, AsyncTaskResult<Boolean>> {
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

		 public GetSongsTaskByAlbums(Context context, ContentResolver contentResolver) {
			 mContext = context;
			 mContentResolver = contentResolver;
			 mClear = false;
		 }

		 @Override
		 protected AsyncTaskResult<Boolean> doInBackground(ArrayList<AlbumInfo>... params) {
			 try {
				 // The playlist is cleared once before the loop, and each album is then appended
				 // with clear false. This keeps earlier albums from being wiped by later ones.
				 if (mClear)
					 DataCollector.cleanUpPlaylist();
				 
				 ArrayList<AlbumInfo> albums = params[0];
				 if(albums != null)
					 for (AlbumInfo albumInfo : albums) {
						 SongList songs = MediaStoreInterface.getSongList(mContentResolver , PageMode.ContentByAlbum, albumInfo.getMusicId()).toSongList(CopyType.SHALLOW);
						 DataCollector.addToPlaylist(songs, false);
					 }
				 
				 if (mClear) {
				    ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
				 }

				 return new AsyncTaskResult<Boolean>(true);
			 } catch(Exception e) {
				 // A failure midway leaves the albums already processed in the playlist. The
				 // result then carries false and the exception, which onPostExecute shows.
				 return new AsyncTaskResult<Boolean>(false, e);
			 }
		 }

		 @Override
		 protected void onPostExecute(AsyncTaskResult<Boolean> result) {
			 try {
				 if(result.getException() == null) {
					 if(UIController.getPagePlaylist() != null)
						 UIController.getPagePlaylist().Refresh();
				 } else
					 ErrorBox.Show(result.getException());
			 } catch(Exception e) {
				 ErrorBox.Show(e);
			 }
		 }
	 }
	 
}
