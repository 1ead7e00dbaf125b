/*
 * Shows a list of songs inside a page fragment and turns taps into playlist changes. onCreateView
 * reads the page mode and parent id from the arguments and wires the views, then onViewCreated
 * calls Refresh, which starts LoadSongsTask. The task takes the cached song list from
 * DataCollector or queries the media store, keeps the result in sourceList and installs a
 * SongListAdapter. A row tap adds that song with clear set, a row button adds it without clearing,
 * and the two buttons do the same for every song in sourceList. The fragment registers itself with
 * UIController from view creation until onDestroy.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Adapters.SongListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.MediaStoreInterface;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

public class PageSongs extends FragmentDynamic 
				    	implements View.OnClickListener, AdapterView.OnItemClickListener 
				    						, OnListItemButtonListener {
	private static final String TAG = "PageSongs";
	/**
	 * Chooses both where songs come from and how taps behave; set once in InitPageMode.
	 */
	private PageMode mMode;
	/**
	 * Passed to the media store query together with mMode; -1 when the arguments lack the key.
	 */
	private int mParentMusicId;
	
	private ListView list;
    private Button btn_add_all;
    private Button btn_play_all;
    private View waitingView;
	private Activity activity;
	private View rootView;
	
	/**
	 * Songs behind the current adapter, set by LoadSongsTask in its background step; null until a
	 * load succeeds, and while null both all-buttons do nothing.
	 */
	private SongList sourceList;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
        rootView = inflater.inflate(R.layout.page_songs, container, false);
        try {
        	activity = getActivity();  
        	InitPageMode();
        	InitListeners();
        } catch (Exception ex){
        	ErrorBox.Show(ex);
        }
        return rootView;
    }

	/**
	 * Defaults to FullContent only when the fragment has no arguments; with arguments, the mode is
	 * taken from the bundle instead.
	 */
	private void InitPageMode() {
		mMode = PageMode.FullContent;
		
		Bundle b = getArguments();
		if (b != null) {
			mParentMusicId = b.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", -1);
			mMode = (PageMode) b.getSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE");
		}
	}

	private void InitListeners() {
		try {
			// Registered first so UIController can reach this page; the registration is cleared
			// again in onDestroy.
			UIController.setPageSongs(this);
			list = (ListView) rootView.findViewById(R.id.list); 
			list.setOnItemClickListener(this);	
			// List and spinner start hidden; LoadSongsTask switches them when loading starts and
			// when it ends.
			list.setVisibility(View.INVISIBLE);
			btn_play_all = (Button) rootView.findViewById(R.id.btn_play_all);
			btn_play_all.setOnClickListener(this);
			btn_add_all  = (Button) rootView.findViewById(R.id.btn_add_all);
			btn_add_all.setOnClickListener(this);
			
			waitingView = rootView.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);
			
		} catch (Exception ex){
        	ErrorBox.Show(ex);
        }
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loading starts only once the views exist, because Refresh reads the list's adapter.
        Refresh();

    } 
    
    /**
     * Refreshes the page.
     */
    @Override
    public void Refresh() {
    	Refresh(false);
    }
    
    /**
     * Refreshes the page.
     * @param force True if an update is made even if the adapter is not empty.
     */
    public void Refresh(boolean force) {
    	try {  		    	
	    	ListAdapter adapter = list.getAdapter();
	    	// An adapter that is already set means the songs are loaded, so a plain Refresh starts
	    	// no new task unless forced.
	    	if (adapter == null || force) {
	    		LoadSongsTask task = new LoadSongsTask(activity.getContentResolver());
				if (mMode == PageMode.FullContent) {					
					// The cached songs may be null, in which case the task queries the media store
					// itself.
					task.execute(DataCollector.getSongs());
				} else if (mMode == PageMode.ContentByArtist || mMode == PageMode.ContentByAlbum){
					// Artist and album modes always pass null, so the task runs a media store
					// query filtered by mParentMusicId; the cast fixes the varargs element type.
					task.execute((SongList)null);					
				}
	    	}
	    	
	    	// update buttons state
	    	UpdateButtonsState();
	    	
    	} catch (Exception ex) {
    		ErrorBox.Show(ex);
    	}
    }     
    
    /**
     * Play all is enabled with at least one row; add all also needs a mode other than FullContent.
     * For example, five rows in FullContent enable only play all, five rows in ContentByAlbum
     * enable both, and no adapter or zero rows disable both. Refresh calls this right after
     * starting the task, when the adapter may still be missing, and onPostExecute calls it again
     * once the adapter is set.
     */
    public void UpdateButtonsState() {
		try {
			int recordCount = 0;
			ListAdapter adapter = list.getAdapter();
			if (adapter != null) {
				recordCount = adapter.getCount();
			}
			btn_play_all.setEnabled(recordCount == 0 ? false : true);
			btn_add_all.setEnabled(recordCount == 0 ? false : mMode == PageMode.FullContent ? false : true);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

    
    
    @Override
	public void onDestroy() {
		// Drops the registration so UIController no longer hands out this destroyed page.
		UIController.setPageSongs(null);
		super.onDestroy();
	}

	@Override
	public void onButtonClick(int position) {
		try {
			// A clone is added rather than the row's own SongInfo; clear is false, so no
			// PLAYLIST_UPDATED is sent, and the toast uses the title of the row's item.
			SongInfo item = (SongInfo)list.getAdapter().getItem(position);
			addToPlaylist(item.clone(), false);		
			
			String text = String.format(getString(R.string.song_added), item.getTitle()); 
			Toast.makeText(activity.getApplicationContext(), 
					text, 
					Toast.LENGTH_LONG).show();		
			
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			SongInfo item = (SongInfo)parent.getItemAtPosition(position);	
			// Adding with clear set also sends PLAYLIST_UPDATED through addToPlaylist before the
			// playlist page is shown.
			addToPlaylist(item.clone(), true);
			
			// toggle to playlist page
			UIController.getFragmentPlaylist().SwipeToPage(0);
			
			// finish activity unless showing full content
			if (mMode != PageMode.FullContent) activity.finish();
			
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}
	
	/**
	 * Shared by the row handlers: passes the song and clear flag to DataCollector, sends
	 * PLAYLIST_UPDATED only when clearing, and refreshes the playlist page if one is registered. A
	 * null item does nothing.
	 */
	private void addToPlaylist(SongInfo item, boolean clear){
		if (item != null) {
			DataCollector.addToPlaylist(item, clear);
			if (clear) ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
			if (UIController.getPagePlaylist() != null) {
				UIController.getPagePlaylist().Refresh();
			}
		}
	}
	
	/**
	 * Same steps for a whole list; used by the play-all and add-all buttons.
	 */
	private void addToPlaylist(SongList list, boolean clear){
		if (list != null) {
			DataCollector.addToPlaylist(list, clear);
			if (clear) ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
			if (UIController.getPagePlaylist() != null) {
				UIController.getPagePlaylist().Refresh();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.btn_play_all:
				if (sourceList != null) {
					
					// add all (clear list) and swipe to first page
					addToPlaylist(sourceList.clone(CopyType.DEEP), true);					
					UIController.getFragmentPlaylist().SwipeToPage(0);
					
					// finish activity unless showing full content
					if (mMode != PageMode.FullContent) activity.finish();
				}
				break;
			case R.id.btn_add_all:
				if (sourceList != null) {
					addToPlaylist(sourceList.clone(CopyType.DEEP), false);
					
					Toast.makeText(activity.getApplicationContext(), 
							getString(R.string.all_tracks_added), 
							Toast.LENGTH_LONG).show();		
				}
				break;
				default:
		    		break;
			}
		} catch (Exception ex){
			ErrorBox.Show(ex);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		try {
			// Save list state
			if (list != null && activity instanceof ShowcaseActivity) {
				// Saves the first visible row and how far its top sits from the list's top
				// padding; for example, row 12 with its top at 4 px and 8 px padding stores (12,
				// -4). State is kept only when the host is a ShowcaseActivity.
				int index = list.getFirstVisiblePosition();
				View v = list.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop()- list.getPaddingTop();
				
				((ShowcaseActivity)activity).setPageSongsListState(index, top);
			}
        } catch (Exception ex) {
        	// Saving scroll state is best effort: failures are logged, not shown to the user.
        	Log.e(TAG, ex.getMessage(), ex);
        }
	}
	
	/**
	 * Restores previous list state.
	 */
	private void restoreInstanceState() {
		try {
			if (list != null && activity instanceof ShowcaseActivity) {
				int listStateTop = ((ShowcaseActivity)activity).getPageSongsListStateTop();
				int listStateOffset = ((ShowcaseActivity)activity).getPageSongsListStateOffset();
				// The saved row is used only if it still exists; for example, row 12 is skipped
				// when the reloaded list has 10 rows. setSelectionFromTop then puts that row back
				// at the saved offset.
				if (listStateTop >= 0 && listStateTop < list.getCount())
					list.setSelectionFromTop(listStateTop, listStateOffset);
			}
        } catch (Exception ex) {
        	Log.e(TAG, ex.getMessage(), ex);
        }
	}
	
	/**
	 * Loads songs off the UI thread and returns either an adapter or the caught exception wrapped
	 * in AsyncTaskResult, so onPostExecute decides what to show on the UI thread.
	 */
	private class LoadSongsTask extends AsyncTask<SongList, Void, AsyncTaskResult<SongListAdapter>> {
		  private ContentResolver mContentResolver;
		  
		  public ContentResolver getContentResolver() {
			return mContentResolver;
		  }
		  
		  public LoadSongsTask(ContentResolver contentResolver) {
			  mContentResolver = contentResolver;
		  }
		  
		  @Override
		  protected void onPreExecute() {
			  list.setVisibility(View.INVISIBLE);
			  waitingView.setVisibility(View.VISIBLE);
		  }
		    
		  @Override
		  protected AsyncTaskResult<SongListAdapter> doInBackground(SongList... params) {
		   	AsyncTaskResult<SongListAdapter> result;
		    try{
		    	
		    	// Refresh always passes exactly one element, which may be null.
		    	SongList list = params[0];
		    	if (list == null){

		    		// With no list given, the media store is queried with the page mode and parent
		    		// id, and the result is converted with CopyType.SHALLOW.
		    		list = MediaStoreInterface.getSongList(mContentResolver, mMode, mParentMusicId).toSongList(CopyType.SHALLOW);		    		
		            
		    	} else if (mMode == PageMode.FullContent){
		    		// A list given in FullContent mode is stored back into DataCollector.
		    		DataCollector.setSongs(list);
		    	}
		    	
		    	// Assigned here, before the adapter reaches the view, so the buttons act on the
		    	// same songs the list shows.
		    	sourceList = list;
		    	
		    	result = new AsyncTaskResult<SongListAdapter>(new SongListAdapter(activity.getApplicationContext(), 0, list));  
		    } catch (Exception ex){
		    	result = new AsyncTaskResult<SongListAdapter>(ex);
		    }
		    return result;
		  }
		 
		  @Override
		  protected void onPostExecute(AsyncTaskResult<SongListAdapter> result) {
		    try {
		    	if (result.getException() == null) {
		    		SongListAdapter adapter = result.getResult(); 
		    		// Row buttons call back into onButtonClick through this listener.
		    		adapter.setListItemButtonListener(PageSongs.this);
		    		// The adapter must be set before restoreInstanceState runs, since that method
		    		// checks the saved row against list.getCount().
		    		list.setAdapter(adapter);
				    list.setVisibility(View.VISIBLE);
				    
				    // restore previous list state (i.e. scroll position)
				    restoreInstanceState();
				    
			    	waitingView.setVisibility(View.INVISIBLE);
		    	} else {
		    		
		    		// On failure both the list and the spinner stay hidden and the error is shown.
		    		list.setVisibility(View.INVISIBLE);
		    		waitingView.setVisibility(View.INVISIBLE);
		    		
		    		ErrorBox.Show(result.getException());
		    	}
		    	
		    	// update buttons state
		    	UpdateButtonsState();
		    	
		    } catch(Exception ex){
		    	ErrorBox.Show(ex);
		    }
		  }
		    

	}    	    
}
