/*
 * Shows songs mixed with artist or album heading rows, loaded in the background, and turns taps on
 * song rows into playlist changes. onCreateView reads the page mode and parent id from the
 * arguments, onViewCreated calls Refresh, and Refresh starts LoadTracksTask only while no adapter
 * exists yet. In FullContent mode the task uses the cached songs from DataCollector when there are
 * any; otherwise it asks MediaStoreInterface for an artist or album list. In FullContent mode it
 * also writes the loaded songs back to DataCollector. This page never registers itself with
 * UIController.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Adapters.TrackListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Enums.CopyType;
import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.TrackList;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.TrackType;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.MediaStoreInterface;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

public class PageTracks extends FragmentDynamic 
			implements
				AdapterView.OnItemClickListener, OnListItemButtonListener {
	private static final String TAG = "PageTracks";
	
	private ListView list;
    private View waitingView;
	Activity activity;
	View rootView;
	
	/**
	 * Set once from the arguments; selects the query in getTrackList, is passed to the adapter,
	 * and decides whether taps finish the activity.
	 */
	private PageMode mMode;
	/**
	 * -1 when the arguments lack the key; passed to both media store queries.
	 */
	private int mParentMusicId;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
        rootView = inflater.inflate(R.layout.page_tracks, container, false);
        try {
        	activity = getActivity();  
        	InitPageMode();
        	InitListeners();
        } catch (Exception ex){
        	ErrorBox.Show(ex);
        }
        return rootView;
    }

	private void InitPageMode() {
		// FullContent applies only when there are no arguments at all.
		mMode = PageMode.FullContent;
		
		Bundle b = getArguments();
		if (b != null) {
			mParentMusicId = b.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", -1);
			mMode = (PageMode) b.getSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE");
		}
	}

	private void InitListeners() {
		try {
			list = (ListView) rootView.findViewById(R.id.list); 
			list.setOnItemClickListener(this);	
			// Hidden until LoadTracksTask has an adapter to show.
			list.setVisibility(View.INVISIBLE);
			
			waitingView = rootView.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);
			
		} catch (Exception ex){
        	ErrorBox.Show(ex);
        }
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Refresh();
    }    
    
    /**
     * Refreshes the page.
     */
    @Override
    public void Refresh() {
    	try {               	
	    	ListAdapter adapter = list.getAdapter();
	    	// Loads only once per view: there is no forced reload, so later calls return at once.
	    	if (adapter == null) {
	    		LoadTracksTask task = new LoadTracksTask(activity.getContentResolver());	    		
	    		if (mMode == PageMode.FullContent) {	    			
					SongList sl = DataCollector.getSongs();
					if (sl != null) {
						// Cached songs are converted to a track list; when there are none, null
						// makes the task query the media store.
						task.execute(sl.toTrackList());
					} else {
						task.execute((TrackList)null);
					}
					
				} else if (mMode == PageMode.ContentByArtist){
					// Artist and album modes always pass null, so getTrackList picks the query.
					task.execute((TrackList)null);	
					
				} else if (mMode == PageMode.ContentByAlbum){
					task.execute((TrackList)null);
					
				}
	    	}
	    	
    	} catch (Exception ex) {
    		ErrorBox.Show(ex);
    	}
    }     
    
    
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onButtonClick(int position) {
		try {
			// Rows may be songs, albums or artists, so the type is checked before each cast.
			ITrackInfo object = (ITrackInfo)list.getAdapter().getItem(position);
			
			if (object.getType() == TrackType.Song) {
				
				SongInfo item = (SongInfo) object;
				// Only the song branch calls addToPlaylist, without clearing; the album and artist
				// branches show a message naming the row.
				addToPlaylist(item, false);		
				
				String text = String.format(getString(R.string.song_added), item.getTitle()); 
				Toast.makeText(activity.getApplicationContext(), 
						text, 
						Toast.LENGTH_LONG).show();
				
			} else if (object.getType() == TrackType.Album) {
				AlbumInfo item = (AlbumInfo) object;
					
				String text = String.format(getString(R.string.album_added), item.getAlbum());
				Toast.makeText(activity.getApplicationContext(), 
						text, 
						Toast.LENGTH_LONG).show();
				
			} else if (object.getType() == TrackType.Artist) {		
				ArtistInfo item = (ArtistInfo) object;
				
				String text = String.format(getString(R.string.artist_added), item.getArtist());
				Toast.makeText(activity.getApplicationContext(), 
						text, 
						Toast.LENGTH_LONG).show();		  
				
			}
			
			// switch to playlist page unless showing full content
			if (mMode != PageMode.FullContent) UIController.getFragmentPlaylist().SwipeToPage(0);
			
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Album and artist rows are headings; only a song row is played.
			ITrackInfo object = (ITrackInfo)parent.getItemAtPosition(position);
			if (object.getType() != TrackType.Song) return;
			SongInfo item = (SongInfo)object;	
			// A clearing add; addToPlaylist also sends PLAYLIST_UPDATED before the playlist page
			// is shown.
			addToPlaylist(item, true);
			
			// toggle to playlist page
			UIController.getFragmentPlaylist().SwipeToPage(0);
			
			// finish activity unless showing full content
			if (mMode != PageMode.FullContent) activity.finish();
			
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}
	
	/**
	 * Hands the song and clear flag to DataCollector, sends PLAYLIST_UPDATED only when clearing,
	 * and refreshes the playlist page if UIController has one; a null item does nothing.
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
	 * Builds the TrackListAdapter off the UI thread and returns it, or the caught exception,
	 * inside an AsyncTaskResult.
	 */
	private class LoadTracksTask extends AsyncTask<TrackList, Void, AsyncTaskResult<TrackListAdapter>> {
		private ContentResolver mContentResolver;
		  
		  public ContentResolver getContentResolver() {
			return mContentResolver;
		  }
		  
		  public LoadTracksTask(ContentResolver contentResolver) {
			  mContentResolver = contentResolver;
		  }
		  
		  @Override
		  protected void onPreExecute() {
			  list.setVisibility(View.INVISIBLE);
			  waitingView.setVisibility(View.VISIBLE);
		  }
		    
		  @Override
		  protected AsyncTaskResult<TrackListAdapter> doInBackground(TrackList... params) {
		   	AsyncTaskResult<TrackListAdapter> result;
		    try{
		    	TrackList list = params[0];
		    	// A null argument means no cached songs or a filtered mode, so the media store is
		    	// queried.
		    	if (list == null) list = getTrackList();
		    	
		    	if (mMode == PageMode.FullContent){
		    		// FullContent results are cached in DataCollector as a shallow song list,
		    		// which a later load on this page or on the songs page reuses.
		    		DataCollector.setSongs(list.toSongList(CopyType.SHALLOW));
		    	} 
		    	
		    	result = new AsyncTaskResult<TrackListAdapter>(new TrackListAdapter(activity.getApplicationContext(), 0, list, mMode));  
		    } catch (Exception ex){
		    	result = new AsyncTaskResult<TrackListAdapter>(ex);
		    }
		    return result;
		  }
		  
		  /**
		   * FullContent and ContentByArtist both ask for an artist list, ContentByAlbum for an
		   * album list; any other mode returns null.
		   */
		  public TrackList getTrackList(){
			  TrackList data = null;
			  
			  if (mMode == PageMode.FullContent){					
					data = MediaStoreInterface.getArtistList(mContentResolver, mMode, mParentMusicId, true);
					
				} else if (mMode == PageMode.ContentByArtist){						
					data = MediaStoreInterface.getArtistList(mContentResolver, mMode, mParentMusicId, true);
					
				} else if (mMode == PageMode.ContentByAlbum){						
					data = MediaStoreInterface.getAlbumList(mContentResolver, mMode, mParentMusicId, true);
				}
			  return data;
		  }
		  
		  @Override
		  protected void onProgressUpdate(Void... values) {
		  }
		 
		  @Override
		  protected void onPostExecute(AsyncTaskResult<TrackListAdapter> result) {
		    try {
		    	if (result.getException() == null) {
		    		TrackListAdapter adapter = result.getResult(); 
		    		// Row buttons call back into onButtonClick through this listener.
		    		adapter.setListItemButtonListener(PageTracks.this);
		    		list.setAdapter(adapter);
				    list.setVisibility(View.VISIBLE);
				    
				    waitingView.setVisibility(View.INVISIBLE);
		    	} else {
		    		
		    		// On failure both views stay hidden and the error is shown.
		    		list.setVisibility(View.INVISIBLE);
		    		waitingView.setVisibility(View.INVISIBLE);
		    		
		    		ErrorBox.Show(result.getException());
		    	}
		    	
		    } catch(Exception ex){
		    	ErrorBox.Show(ex);
		    }
		  }
		    

	}    	  
}
