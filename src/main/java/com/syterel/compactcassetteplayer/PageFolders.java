/*
 * Lists media folders and lets the user open or enqueue them. On view creation, Refresh starts
 * LoadFoldersTask only when the list has no adapter yet or a reload is forced. That task takes the
 * folder list cached in DataCollector, queries the media store when the cache is null, stores the
 * result back, and builds the adapter off the UI thread, then shows it and restores the saved
 * scroll position. Tapping a row opens ActivityFolderContent with the folder's path, while the row
 * button runs GetSongsTask, which adds that folder's songs to the playlist in the background and
 * refreshes the playlist page if one is registered.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Adapters.FolderListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.ImageHelper;
import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.FolderInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.MediaStoreInterface;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

import java.util.ArrayList;

public class PageFolders extends FragmentDynamic implements
		AdapterView.OnItemClickListener, OnListItemButtonListener {
	@SuppressWarnings("unused")
	private static final String TAG = "PageFolders";
	private ListView list;
	private View waitingView;
	Activity activity;
	View rootView;
	private Bundle mSavedInstanceState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated outside the try, so a failure in listener setup still returns a
		// view.
		rootView = inflater.inflate(R.layout.page_folders, container, false);
		try {
			activity = getActivity();
			InitListeners();
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

		return rootView;
	}

	private void InitListeners() {
		try {
			UIController.setPageFolders(this);
			list = (ListView) rootView.findViewById(R.id.list);
			list.setOnItemClickListener(this);
			// Both views stay hidden until LoadFoldersTask's onPreExecute shows the waiting view.
			list.setVisibility(View.INVISIBLE);
			waitingView = rootView.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The saved state is kept for restoreInstanceState, which runs only after the async load
		// has set an adapter, because scroll positions can't be applied to an empty list.
		mSavedInstanceState = savedInstanceState;
		Refresh();
	}

	@Override
	public void Refresh() {
		Refresh(false);
	}

	public void Refresh(boolean force) {
		try {
			ListAdapter listData = list.getAdapter();
			// Without force, a list that already has an adapter is left as it is, so repeated
			// Refresh calls don't reload.
			if (listData == null || force) {
				// May be null, in which case the task falls back to the media store query.
				ArrayList<FolderInfo> folders = DataCollector.getFolders();

				LoadFoldersTask task = new LoadFoldersTask(
						activity.getContentResolver(), rootView.getContext());
				task.execute(folders);
			}
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onDestroy() {
		UIController.setPageFolders(null);
		// Row holders are disposed before drawables are unbound, while the rows are still
		// reachable as list children.
		removeTags(list);
		ImageHelper.unbindDrawables(list);
		super.onDestroy();
	}

	private void removeTags(ListView list) {
		if (list != null) {
			int count = list.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = list.getChildAt(i);
				if (childView != null && childView.getTag() != null) {
					// Every tagged row is assumed to carry a FolderListAdapter.ViewHolder.
					FolderListAdapter.ViewHolder holder = (FolderListAdapter.ViewHolder) childView
							.getTag();
					holder.dispose();
					childView.setTag(null);
				}
			}
		}
	}

	@Override
	public void onButtonClick(View v, int position) {
		try {
			FolderInfo folder = (FolderInfo) list.getAdapter().getItem(position);
			// Passing false means no PLAYLIST_UPDATED message is sent for this add.
			addToPlaylist(folder, false);
			String msg = String.format(getString(R.string.folder_added),
					folder.getName());
			Toast.makeText(activity.getApplicationContext(), msg,
					Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		try {
			FolderInfo folder = (FolderInfo) list.getAdapter()
					.getItem(position);
			Intent i = new Intent(activity, ActivityFolderContent.class);
			// This is the same key that ActivityFolderContent reads in onCreate.
			i.putExtra("com.syterel.compactcassetteplayer.KEY_FOLDER_PATH", folder.getFullPath());
			startActivity(i);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private class GetSongsTask extends
			AsyncTask<FolderInfo, Void, AsyncTaskResult<SongList>> {

		private Context mContext;
		public Context getContext() {
			return mContext;
		}

		private ContentResolver mContentResolver;
		public ContentResolver getContentResolver() {
			return mContentResolver;
		}

		/**
		 * Handed to DataCollector.addToPlaylist; when true, the PLAYLIST_UPDATED message is sent
		 * as well.
		 */
		private boolean mClear;

		public void setClear(boolean value) {
			mClear = value;
		}

		public GetSongsTask(Context context, ContentResolver contentResolver) {
			mContext = context;
			mContentResolver = contentResolver;
		}

		@Override
		protected AsyncTaskResult<SongList> doInBackground(FolderInfo... params) {
			AsyncTaskResult<SongList> result;
			try {
				// Only the first folder passed to execute is used.
				SongList songs = MediaStoreInterface.getSongListByFolder(
						mContentResolver, params[0].getFullPath())
						.toSongList(CopyType.SHALLOW);
				DataCollector.addToPlaylist(songs, mClear);
				if (mClear) {
					ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
				}
				result = new AsyncTaskResult<SongList>(songs);
			} catch (Exception ex) {
				// Exceptions are wrapped rather than thrown, so onPostExecute on the UI thread can
				// report them.
				result = new AsyncTaskResult<SongList>(ex);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<SongList> result) {
			try {
				if (result.getException() == null) {
					// The playlist page is refreshed only if one is currently registered with
					// UIController.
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

	private void addToPlaylist(FolderInfo folder, boolean clear) {
		GetSongsTask task = new GetSongsTask(activity.getApplicationContext(),
				activity.getContentResolver());
		task.setClear(clear);
		task.execute(folder);
	}

	private class LoadFoldersTask
			extends
			AsyncTask<ArrayList<FolderInfo>, Void, AsyncTaskResult<FolderListAdapter>> {

		private Context mContext;
		ContentResolver mContentResolver;

		public ContentResolver getContentResolver() {
			return mContentResolver;
		}

		public LoadFoldersTask(ContentResolver contentResolver, Context context) {
			mContentResolver = contentResolver;
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the spinner shows while folders
			// load.
			list.setVisibility(View.INVISIBLE);
			waitingView.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected AsyncTaskResult<FolderListAdapter> doInBackground(
				ArrayList<FolderInfo>... params) {
			AsyncTaskResult<FolderListAdapter> result = null;
			try {
				ArrayList<FolderInfo> folders = params[0];
				// A null list means nothing is cached yet.
				if (folders == null) {
					folders = MediaStoreInterface.getFolderList(mContentResolver);
				}
				// The list is cached so that a later Refresh can skip the media store query.
				DataCollector.setFolders(folders);
				result = new AsyncTaskResult<FolderListAdapter>(
						new FolderListAdapter(mContext, 0, folders));
			} catch (Exception ex) {
				result = new AsyncTaskResult<FolderListAdapter>(ex);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<FolderListAdapter> result) {
			try {
				if (result.getException() == null) {
					FolderListAdapter listData = result.getResult();
					// Row button clicks are routed to this fragment's onButtonClick.
					listData.setListItemButtonListener(PageFolders.this);
					list.setAdapter(listData);
					list.setVisibility(View.VISIBLE);
					waitingView.setVisibility(View.INVISIBLE);

					// This must come after setAdapter, because restoreInstanceState checks the
					// saved position against list.getCount.
					restoreInstanceState(mSavedInstanceState);
				} else {
					list.setVisibility(View.INVISIBLE);
					waitingView.setVisibility(View.INVISIBLE);
					ErrorBox.Show(result.getException());
				}
			} catch (Exception ex) {
				ErrorBox.Show(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (list == null)
				return;

			// The offset is the first visible child's distance below the padding; for example, a
			// child top of 30 with padding 10 gives 20, which setSelectionFromTop later reapplies.
			int viewPosition = 0;
			View v = list.getChildAt(0);

			if (v != null)
				viewPosition = v.getTop() - list.getPaddingTop();

			// These keys are read back in restoreInstanceState.
			outState.putInt("ListViewTop", list.getFirstVisiblePosition());
			outState.putInt("ListViewOffset", viewPosition);
		} catch (Exception e) {

		}
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null) {

				if (list == null)
					return;

				final int top = savedInstanceState.getInt("ListViewTop");
				final int offset = savedInstanceState.getInt("ListViewOffset");

				// A stale position is skipped: a saved position of 12 in a list that now holds 10
				// rows is ignored.
				if (top >= 0 && top < list.getCount()) {
					// Posting defers the selection until the list has laid out its new adapter's
					// rows.
					list.post(new Runnable() {

						@Override
						public void run() {
							list.setSelectionFromTop(top, offset);
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}
}
