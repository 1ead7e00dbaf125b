/*
 * Shows the current playlist from DataCollector in a drag-and-drop list and lets the user play a
 * tapped track, delete a track through its row button, clear the whole list, and open the load and
 * save dialogs. onCreateView inflates the layout and wires the views, then onViewCreated calls
 * Refresh, which rebuilds the adapter, sets the button states and reads the player's current
 * track. selectedSongInfo holds the highlighted track and is shared by onItemClick, setActiveTrack
 * and Refresh through updateCurrentRow. The fragment registers itself with UIController while it
 * lives, and the nested task can build the adapter in the background while a waiting view is
 * shown.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper;
import com.syterel.compactcassetteplayer.Adapters.PlaylistDragNDropListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.MessageBox;
import com.syterel.compactcassetteplayer.Dialogs.DialogMessageBox;
import com.syterel.compactcassetteplayer.Enums.MessageButtons;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.DragNDropListView.DragNDropListView;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

import java.util.ArrayList;

public class PagePlaylist extends FragmentDynamic implements View.OnClickListener, 
AdapterView.OnItemClickListener, DragNDropListView.OnItemDragNDropListener, OnListItemButtonListener
{
    private static final String TAG = "PagePlaylist";

	Activity activity;
	View rootView;

	private DragNDropListView list;
	private View waitingView;

	Button btn_load;
	Button btn_save;
	Button btn_clear;
	
	/**
	 * Track whose row is drawn highlighted. It is compared by getId() in updateCurrentRow and is
	 * null until Refresh reads the player's track or a row is chosen.
	 */
	private SongInfo selectedSongInfo = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.page_playlist, container, false);

		try
		{
			activity = getActivity();

			InitListeners();
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}

		return rootView;
	}

	private void InitListeners() 
	{
		try 
		{
			// Registers this page with UIController; onDestroy sets it back to null.
			UIController.setPagePlaylist(this);

			list = (DragNDropListView)rootView.findViewById(R.id.list);
			list.setOnItemClickListener(this);
			// The list and the waiting view both start hidden, and dragging starts disabled;
			// Refresh shows the list only once a non-null playlist is available.
			list.setVisibility(View.INVISIBLE);
			list.setDraggingEnabled(false);

			waitingView = rootView.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);

			btn_load = (Button)rootView.findViewById(R.id.btn_load);
			btn_load.setOnClickListener(this);

			btn_save = (Button)rootView.findViewById(R.id.btn_save);
			btn_save.setOnClickListener(this);

			btn_clear = (Button)rootView.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(this);
		} 
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		// Runs after onCreateView has assigned list, waitingView and the buttons, all of which
		// Refresh and UpdateButtonsState dereference.
		Refresh();
	}

	@Override
	public void Refresh() 
	{
		try 
		{
			SongList data = DataCollector.getPlaylist();

			// A null playlist leaves the current adapter and the visibility unchanged, but the
			// button states and the selected track are still updated below.
			if (data != null)
			{
				PlaylistDragNDropListAdapter adapter = new PlaylistDragNDropListAdapter(
						activity.getApplicationContext(), 0, 
						data, R.id.image);
				adapter.setListItemButtonListener(this);
				list.setDragNDropAdapter(adapter);

				list.setVisibility(View.VISIBLE);
				waitingView.setVisibility(View.INVISIBLE);
			}

			// Called after the new adapter is set, so the row count it reads comes from the fresh
			// data.
			UpdateButtonsState();

			if (UIController.getFragmentPlayer() != null)
			{
				SongInfo info = UIController.getFragmentPlayer().getTrackInfo();

				// Only the field is replaced here; no row colours change, so the next
				// updateCurrentRow compares against the player's track.
				selectedSongInfo = info;
			}
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onDestroy() 
	{
		UIController.setPagePlaylist(null);

		super.onDestroy();
	}

	/** Update 'Clear', 'Load' and 'Save' buttons state (enabled or disabled). */
	public void UpdateButtonsState()
	{
		try
		{
			// Clear and Save need at least one row, and Load needs at least one saved user
			// playlist. For example, an empty list with 2 saved playlists disables Clear and Save
			// and enables Load.
			int recordCount = 0;

			ListAdapter adapter = list.getAdapter();
			if (adapter != null)
			{
				recordCount = adapter.getCount();
			}

			btn_clear.setEnabled(recordCount != 0);
			btn_save.setEnabled(recordCount != 0);

			DatabaseHelper mDbHelper = new DatabaseHelper(activity.getApplicationContext());
			int plsCount = mDbHelper.getUserPlaylistsCount();

			btn_load.setEnabled(plsCount != 0);
		}
		catch(Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onClick(View v) 
	{
		try
		{
			switch (v.getId())
			{
			case R.id.btn_load:
				MessageBox.ShowPlaylistSelection(activity, R.string.msgbox_header_load, R.string.msgbox_do_load,
						R.string.msgbox_dialog_cancel);
				break;
				
			case R.id.btn_save:
			{
				DatabaseHelper mDbHelper = new DatabaseHelper(activity.getApplicationContext());
				// The database proposes the next free playlist name, which the name editor shows
				// as its default.
				String newPlaylistName = mDbHelper.getNextUserPlaylistName();

				MessageBox.ShowEditPlaylistName(activity, R.string.msgbox_header_save, R.string.msgbox_do_save,
						R.string.msgbox_dialog_ok, R.string.msgbox_dialog_cancel, newPlaylistName);
				break;
			}

			case R.id.btn_clear:
				// Only asks for confirmation; the playlist is cleared in the Yes handler.
				cleanUpPlaylist();
				break;
			}
		}
		catch(Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	private void cleanUpPlaylist()
	{
		// create the dialog instance
		DialogMessageBox dlg = DialogMessageBox.create(
				R.string.msgbox_header_clear,
				R.string.msgbox_do_clear, MessageButtons.YesNo);

		// set positive reply listener
		dlg.setOnPositiveReplyListener(new DialogMessageBox.OnPositiveReplyListener()
		{
			@Override
			public void OnPositiveReply(View v)
			{
				try
				{
					SongList playlist = DataCollector.getPlaylist();
					if (playlist != null)
					{
						// Clears the list in place; the Refresh that follows rebuilds the adapter,
						// which disables Clear and Save.
						playlist.clear();
					}
					
					Refresh();
				}
				catch (Exception ex)
				{
					ErrorBox.Show(ex);
				}
			}
		});

		// show the dialog
		dlg.show(getChildFragmentManager(), "cleanUpPlaylist");
	}

	@Override
	public void onButtonClick(int position) 
	{
		try
		{
			// position is the row whose button was pressed; the track is read from the adapter at
			// that position.
			SongInfo item = (SongInfo)list.getAdapter().getItem(position);

			deleteTrack(item);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	private void deleteTrack(SongInfo item)
	{
		// Final copy so the anonymous Yes handler below can capture it.
		final SongInfo info = item;
		
		Resources res = getResources();

		String title = info.getTitle();
		// Long titles are cut to 47 characters plus an ellipsis, so the result is 48 characters
		// long. For example, a 60-character title becomes 47 characters plus "…", while a title of
		// exactly 48 characters is kept as is.
		if (title.length() > 48)
		{
			title = title.substring(0, 47) + "\u2026";
		}

		String message = String.format(res.getString(R.string.msgbox_do_track_remove), title);
		
		// create the dialog instance
		DialogMessageBox dlg = DialogMessageBox.create(
			res.getString(R.string.msgbox_header_track_remove), message, MessageButtons.YesNo);

		// set positive reply listener
		dlg.setOnPositiveReplyListener(new DialogMessageBox.OnPositiveReplyListener()
		{
			@Override
			public void OnPositiveReply(View v)
			{
				try
				{
					// The delete and the rebuild happen only when the user answers Yes.
					DataCollector.deleteFromPlaylist(info);
					
					Refresh();
				}
				catch (Exception ex)
				{
					ErrorBox.Show(ex);
				}
			}
		});

		// show the dialog
		dlg.show(getChildFragmentManager(), "deleteTrack");
	}

	@Override
	public void onItemDrag(DragNDropListView parent, View view,
			int position, long id) 
	{
		// the item's been dragged
	}

	@Override
	public void onItemDrop(DragNDropListView parent, View view,
			int startPosition, int endPosition, long id) 
	{
		try
		{
			// move the dropped item in the playlist
			DataCollector.moveItemInPlaylist(startPosition, endPosition);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
	{
		try
		{
			// play the selected track
			SongInfo item = (SongInfo)parent.getItemAtPosition(position);

			// The track is sent to the service first, then the play command.
			ServiceSender.sendTrackId(item);

			// send the play command
			ServiceSender.send("com.syterel.compactcassetteplayer.PLAY");

			// Passes the tapped row view so it can be highlighted without looking the row up.
			updateCurrentRow(item, view);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Passes a null view, so updateCurrentRow finds the row from the track id.
	 */
	public void setActiveTrack(SongInfo item)
	{
		try
		{
			updateCurrentRow(item, null);
		}
		catch(Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Re-selecting the same id returns early without changing anything. Rows are found with
	 * getChildAt(id - firstVisiblePosition), which treats getId() as the list position; for
	 * example, first visible 10 and id 12 give child 2. Off-screen rows give null and are skipped,
	 * and a null item only clears the selection.
	 */
	private void updateCurrentRow(SongInfo item, View view)
	{
		if (item != null)
		{
			if (selectedSongInfo != null)
			{
				if (selectedSongInfo.getId() != item.getId())
				{
					View v = list.getChildAt(selectedSongInfo.getId() -
							list.getFirstVisiblePosition());

					if(v != null)
					{
						unhighlightCurrentRow(v);
					}
				}
				else
				{
					// it's already the selected track
					return;
				}
			}

			if (view == null)
			{
				view = list.getChildAt(item.getId() -
						list.getFirstVisiblePosition());
			}

			if(view != null)
			{
				highlightCurrentRow(view);
			}
		}

		// Also reached when item is null, which clears the selection without changing any colours.
		selectedSongInfo = item;
	}

	/** Highlight current item in the list. */
	private void highlightCurrentRow(View rowView)
	{
		// with colors
		rowView.setBackgroundColor(getResources().getColor(R.color.blueLight));

		// The highlighted row gets white text on a light blue background.
		int highlightColor = getResources().getColor(R.color.white);

		TextView labelTrack = (TextView)rowView.findViewById(R.id.labelTrack);
		labelTrack.setTextColor(highlightColor);

		TextView labelAlbum = (TextView)rowView.findViewById(R.id.labelAlbum);
		labelAlbum.setTextColor(highlightColor);
		TextView labelArtist = (TextView)rowView.findViewById(R.id.labelArtist);
		labelArtist.setTextColor(highlightColor);
		TextView labelDuration = (TextView)rowView.findViewById(R.id.labelDuration);
		labelDuration.setTextColor(highlightColor);
	}

	private void unhighlightCurrentRow(View rowView)
	{
		// with colors
		rowView.setBackgroundColor(0x00000000);

		TextView labelTrack = (TextView)rowView.findViewById(R.id.labelTrack);
		labelTrack.setTextColor(getResources().getColor(R.color.creamGray));

		int subLabelColor = getResources().getColor(R.color.gray);

		TextView labelAlbum = (TextView)rowView.findViewById(R.id.labelAlbum);
		labelAlbum.setTextColor(subLabelColor);
		TextView labelArtist = (TextView)rowView.findViewById(R.id.labelArtist);
		labelArtist.setTextColor(subLabelColor);
		TextView labelDuration = (TextView)rowView.findViewById(R.id.labelDuration);
		labelDuration.setTextColor(subLabelColor);
	}
	
	/**
	 * Builds the adapter off the UI thread. onPreExecute shows the waiting view, doInBackground
	 * wraps either the adapter or the exception in AsyncTaskResult, and onPostExecute installs the
	 * adapter or reports the error on the UI thread.
	 */
	private class LoadPlaylistTask extends 
	AsyncTask<SongList, Void, AsyncTaskResult<PlaylistDragNDropListAdapter>> 
	{

        public ContentResolver getContentResolver() {
            return mContentResolver;
        }

        private ContentResolver mContentResolver;

		public LoadPlaylistTask(ContentResolver contentResolver) 
		{
            mContentResolver = contentResolver;
		}

		@Override
		protected void onPreExecute() 
		{
			list.setVisibility(View.INVISIBLE);
			waitingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected AsyncTaskResult<PlaylistDragNDropListAdapter> doInBackground(
				SongList... params) 
		{
			AsyncTaskResult<PlaylistDragNDropListAdapter> result = null;
			
			try 
			{
				// execute must be given at least one argument; passing null makes the task query
				// MediaStore instead.
				SongList data = params[0];
				
				if (data == null)
				{
					data = getPlaylistList();
				}
				
				result = new AsyncTaskResult<PlaylistDragNDropListAdapter>(				
					new PlaylistDragNDropListAdapter(activity.getApplicationContext(), 0, data, R.id.image)
				);
			}
			catch (Exception ex) 
			{
				result = new AsyncTaskResult<PlaylistDragNDropListAdapter>(ex);
			}
			
			return result;
		}

        /**
         * Each MediaStore audio playlist row, in the default sort order, becomes a SongInfo whose
         * music id is the playlist _ID and whose title is its NAME. Repeated ids are skipped, and
         * a null cursor gives an empty list.
         */
        public SongList getPlaylistList() 
        {
            SongList data = new SongList();

            Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

            Cursor mCursor = mContentResolver.query(uri, null, null, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);

            if (mCursor != null)
            {
                if (mCursor.moveToFirst())
                {
                    int idColumn = mCursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
                    int nameColumn = mCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);

                    do
                    {
                        int id = mCursor.getInt(idColumn);

                        // without duplicates
                        if (!containsId(data, id))
                        {
                            SongInfo info = new SongInfo();

                            info.setMusicId(id);
                            // getColumnIndex returns -1 when the NAME column is missing, and the
                            // title is then left unset.
                            if (nameColumn >= 0)
                            {
                                info.setTitle(mCursor.getString(nameColumn));
                            }

                            data.add(info);
                        }
                    }
                    while (mCursor.moveToNext());
                }

                mCursor.close();
            }

            return data;
        }

        /**
         * Linear scan, so building the list takes time proportional to the square of the row
         * count.
         */
        private boolean containsId(ArrayList<SongInfo> list, int id) 
        {
            boolean result = false;

            for (SongInfo info : list)
            {
                if (info.getMusicId() == id)
                {
                    result = true;
                    break;
                }
            }

            return result;
        }

		@Override
		protected void onPostExecute(AsyncTaskResult<PlaylistDragNDropListAdapter> result)
		{
			try
			{
				if (result.getException() == null)
				{
					PlaylistDragNDropListAdapter adapter = result.getResult();
					adapter.setListItemButtonListener(PagePlaylist.this);
					list.setDragNDropAdapter(adapter);

					list.setVisibility(View.VISIBLE);
					waitingView.setVisibility(View.INVISIBLE);
				}
				else 
				{
					// On failure both the list and the waiting view are hidden before the error is
					// shown.
					list.setVisibility(View.INVISIBLE);
					waitingView.setVisibility(View.INVISIBLE);

					ErrorBox.Show(result.getException());
				}
			}
			catch (Exception ex)
			{
				ErrorBox.Show(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) 
		{

		}
	}

}
