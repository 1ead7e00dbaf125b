/*
 * Runs the player screen of a cassette-style music app. It wires the transport keys, toggles,
 * cassette view, VU meter and seek bar to handlers that send commands to the playback service
 * through ServiceSender. It registers itself with UIController while its view exists, and takes
 * service updates back through public setters for state, position, session id and track info. The
 * last reported state in mState decides what the play key sends and which animations run. Holding
 * the forward or rewind key pauses playback and schedules a REWIND command; on release it either
 * skips a track or seeks to the bar position, then restores the earlier play state. Album covers
 * are looked up in MediaStore and decoded off the UI thread by an AsyncTask.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.ImageStorage;
import com.syterel.compactcassetteplayer.Entities.CassetteController;
import com.syterel.compactcassetteplayer.Entities.CassetteInfo;
import com.syterel.compactcassetteplayer.Enums.RotateDirection;
import com.syterel.compactcassetteplayer.Enums.VUMeterType;
import com.syterel.compactcassetteplayer.Interfaces.IVUMeter;
import com.syterel.compactcassetteplayer.Interfaces.OnPositionChangedListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.ServiceState;
import com.syterel.compactcassetteplayer.Tasks.AsyncTaskResult;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.CassetteView;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;
import com.syterel.compactcassetteplayer.Views.MusicBar;

import java.util.Calendar;

public class FragmentPlayer extends FragmentDynamic implements OnClickListener, OnLongClickListener,
OnTouchListener, OnPositionChangedListener
{
	/**
	 * Used only by the rewind runnable, which logs its failures instead of showing an error box.
	 */
	private static final String TAG = "FragmentPlayer";
	
	/**
	 * Host activity, captured in onCreateView; cast to ShowcaseActivity for page swipes and used
	 * for resources, display size and the content resolver.
	 */
	Activity A;
	/**
	 * Root view inflated in onCreateView; every findViewById in InitListeners goes through it, so
	 * InitListeners must run after inflation.
	 */
	View     V;
	
	private Button             key_play;
	private Button             key_stop;
	private Button             key_next, key_prev;
	private Button             key_rwd, key_fwd;
	private MusicBar           music_bar;
	private ToggleButton       tgl_shuffle, tgl_repeat;
	private CassetteView       cassette;
	private IVUMeter           vumeter;
	private ImageView          albumCover;
	/**
	 * Direction of the last track change, set by the fwd and rwd keys. swipeCassette reads it to
	 * pick the next or previous cassette, and the Rewinding state reads it to pick the spin
	 * direction. It starts as Forward, so track info that arrives without a key press advances the
	 * cassette.
	 */
	private RotateDirection    swipeDirection   = RotateDirection.Forward;
	
	private TextView labelArtist;
	private TextView labelTrack;
	private TextView labelAlbum;
	/**
	 * Album whose cover was last requested; starts empty, so the first track whose album differs
	 * from it starts a cover load.
	 */
	private String   mPrevAlbum = "";
	
	/**
	 * Current track; null until setTrackInfo receives one, and held-key seeking in onTouch is
	 * ignored while it is null.
	 */
	private SongInfo mSongInfo;
	/**
	 * Last state reported by the service; NotAssigned until the first setServiceState call.
	 */
	private ServiceState mState;
	
	public SongInfo getTrackInfo()
	{
		return mSongInfo;
	}
	
	/**
	 * Wall-clock time of the last fwd or rwd press, subtracted at release to tell a tap from a
	 * hold.
	 */
	private long mRewindStartTime;
	/**
	 * Holds shorter than this count as taps: a 300 ms press skips the track, while a 700 ms press
	 * seeks.
	 */
	private final long DEFAULT_REWIND_DURATION_MS = 500;
	/**
	 * Delay before REWIND is sent after a press; releasing within 250 ms removes the pending
	 * runnable, so REWIND is never sent.
	 */
	private final long DEFAULT_REWIND_DELAY_MS    = 250;
	/**
	 * State captured at key press, so release resumes playback only if it was playing before.
	 */
	private ServiceState mBeforeRewindState;
	
	public FragmentPlayer()
	{
		;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		V = inflater.inflate(R.layout.fragment_player, container, false);
		
		try
	  	{
	  		A = getActivity();
	  		// With no track and NotAssigned state, the play key sends PLAY until the service
	  		// reports Playing.
	  		setmSongInfo (null);
	  		mState = ServiceState.NotAssigned;
    		InitListeners();
	  	}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
		return V;
	}
	
	/**
	 * Registers this fragment with UIController so service updates reach it, then looks up each
	 * control and attaches this fragment as its listener. The fwd and rwd keys get both a touch
	 * and a click listener: onTouch handles them when the rewind setting is on, and onClick
	 * handles them when it is off.
	 */
	private void InitListeners()
	{
		try
		{
		  	UIController.setFragmentPlayer(this);
		  	
	    	cassette    = (CassetteView)V.findViewById(R.id.cassette);
	    	cassette.setOnClickListener(this);
	    	vumeter     = (IVUMeter)V.findViewById(R.id.vumeter);
	    	// The VU meter may be absent from the layout, so it is null-checked here and at every
	    	// later use.
	    	if(vumeter != null)
	    		((View)vumeter).setOnClickListener(this);
	    	 
	    	music_bar = (MusicBar)V.findViewById(R.id.music_bar);
	    	music_bar.setPositionChangeListener(this);
	    	
	    	albumCover = (ImageView)V.findViewById(R.id.img_album_cover);
	    	albumCover.setOnClickListener(this);
	    	
	    	View label_layout = V.findViewById(R.id.label_layout);
	    	label_layout.setOnClickListener(this);
	    	
	    	key_play = (Button)V.findViewById(R.id.key_play);
	    	key_play.setOnClickListener(this);
	    	
	    	key_fwd = (Button)V.findViewById(R.id.key_fwd);
	    	// onTouch returns false, so clicks still fire after touches; onClick skips these keys
	    	// while rewind is on, so a press is not handled twice.
	    	key_fwd.setOnTouchListener(this);
	    	key_fwd.setOnClickListener(this);
	    	
	    	key_rwd = (Button)V.findViewById(R.id.key_rwd);
	    	key_rwd.setOnTouchListener(this);
	    	key_rwd.setOnClickListener(this);
	    	
	    	key_prev = (Button)V.findViewById(R.id.key_prev);
	    	key_prev.setOnClickListener(this);
	    	
	    	key_next = (Button)V.findViewById(R.id.key_next);
	    	key_next.setOnClickListener(this);
	    	
	    	tgl_shuffle = (ToggleButton)V.findViewById(R.id.tgl_shuffle);
	    	tgl_shuffle.setOnClickListener(this);
	      	
	    	tgl_repeat = (ToggleButton)V.findViewById(R.id.tgl_respeat);
	    	tgl_repeat.setOnClickListener(this);
	    	
	    	labelArtist = (TextView)V.findViewById(R.id.labelArtist);
	    	labelTrack  = (TextView)V.findViewById(R.id.labelTrack);
	    	labelAlbum  = (TextView)V.findViewById(R.id.labelAlbum);
	    	
	    	View name_label = V.findViewById(R.id.name_label);
	    	// The name label is optional in the layout.
	    	if(name_label != null)
	    	{
	    		Point size = new Point();
	    		A.getWindowManager().getDefaultDisplay().getSize(size);
	    		
	    		// the name label is only shown on tall enough screens
	    		name_label.setVisibility(size.y >= 870 ? View.VISIBLE : View.GONE);
	    	}
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}

	@Override
	public void onStop() 
	{
		// Saves the shown cassette and its active side to settings. The guard covers a fragment
		// whose view was never created.
		super.onStop();
		
		if(cassette == null)
			return;
		
		CassetteInfo info = cassette.getCassetteInfo();
		if(info != null)
		{
			UserSettings.setLastCassetteId(info.getId());
			UserSettings.setActiveSide(info.getActiveSide());
		}
	}
	
	@Override
	public void onDestroy() 
	{
		try
		{
			// The three animated views are released first; unregistering runs outside the try, so
			// UIController stops forwarding to this fragment even if a Dispose throws.
			if(vumeter != null)
				vumeter.Dispose();
			if(cassette != null)
				cassette.Dispose();
			if(music_bar != null)
				music_bar.Dispose();
		}
	  	catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
		
		UIController.setFragmentPlayer(null);

		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		// The controls exist by now, so the toggles can be restored from saved settings.
		Refresh();
	}

	@Override
	public void Refresh() 
	{
		try 
		{
			// uiOnly is true, so restoring the toggles neither resends the values to the service
			// nor rewrites settings.
			setShuffle   (UserSettings.getShuffle(), true);
			setContinuous(UserSettings.getContinuous(), true);
		} 
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}
	}
	
	private void setShuffle(boolean value, boolean uiOnly)
	{
		// On a user change, the value is sent to the service and persisted; the toggle is updated
		// in both cases.
		if(!uiOnly)
		{
			ServiceSender.sendShuffle(value);
			UserSettings.setShuffle(value);
		}
		
		tgl_shuffle.setChecked(value);	
	}

	private void setContinuous(boolean value, boolean uiOnly)
	{
		if(!uiOnly)
		{
			ServiceSender.sendContinuous(value);
			UserSettings.setContinuous(value);
		}
		
		tgl_repeat.setChecked(value);	
	}
	
	private void showStopButton(boolean enable)
	{
		showStopButton(enable, false);
	}
	
	/**
	 * Sets the play key background: the play image when disabled, otherwise the stop image. The
	 * fired variant is used only when setServiceState passes true, which happens only for Playing.
	 */
	private void showStopButton(boolean enable, boolean fired)
	{
		Resources r = A.getResources();
		Drawable drw;
		if(!enable)
			drw = r.getDrawable(R.drawable.key_play_selector);
		else
		{
			drw = r.getDrawable(fired ? 
					R.drawable.key_stop_fired_selector :
					R.drawable.key_stop_selector);
		}
		
		// setBackground exists from API 16; older versions need the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			key_play.setBackgroundDrawable(drw);
		else
			key_play.setBackground(drw);
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
		  	// The VU meter and cassette open settings page 1 or 2 and then show activity page 0;
		  	// the cover and labels open playlist page 0 and then activity page 2. Those fragments
		  	// may not exist yet, hence the null checks.
		  	switch(v.getId())
		  	{
		  	case R.id.vumeter:
		  		if(UIController.getFragmentSettings() != null)
		  			UIController.getFragmentSettings().SwipeToPage(1);
		  		((ShowcaseActivity)A).SwipeToPage(0);
		  		break;
		  		
		  	case R.id.cassette:
		  		if(UIController.getFragmentSettings() != null)
		  			UIController.getFragmentSettings().SwipeToPage(2);
		  		((ShowcaseActivity)A).SwipeToPage(0);
		  		break;
		  		
		  	case R.id.img_album_cover:
		  	case R.id.label_layout:
		  		if(UIController.getFragmentPlaylist() != null)
		  			UIController.getFragmentPlaylist().SwipeToPage(0);
		  		((ShowcaseActivity)A).SwipeToPage(2);
		  		break;
		  		
			case R.id.tgl_shuffle:
				// The toggle has already flipped when the click arrives, so its checked state is
				// the new value.
				setShuffle(tgl_shuffle.isChecked(), false);
				break;
				
			case R.id.tgl_respeat:
				setContinuous(tgl_repeat.isChecked(), false);
				break;

			case R.id.key_play:
				// Only Playing maps to PAUSE; Paused, Stopped, Rewinding and NotAssigned all send
				// PLAY.
				if(mState == ServiceState.Playing)
					ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE");
				else
					ServiceSender.send("com.syterel.compactcassetteplayer.PLAY");
				break;
			case R.id.key_fwd:
				// With the rewind setting off, a tap skips the track and records the direction
				// used for the cassette swap.
				if(!UserSettings.getRewind())
				{
					swipeDirection = RotateDirection.Forward;
					ServiceSender.send("com.syterel.compactcassetteplayer.NEXT");
				}
				break;
				
			case R.id.key_rwd:
				if(!UserSettings.getRewind())
				{
					swipeDirection = RotateDirection.Backward;
					ServiceSender.send("com.syterel.compactcassetteplayer.PREV");
				}
				break;
				
			// The prev and next keys swipe the activity's pages, not tracks.
			case R.id.key_prev:
				((ShowcaseActivity)A).SwipeToPrevPage();
				break;
				
			case R.id.key_next:
				((ShowcaseActivity)A).SwipeToNextPage();
				break;
				
			default:
				break;
		  	}
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}

	/**
	 * Lets outside code override the state that onTouch restores when the key is released.
	 */
	public void setBeforeRewindState(ServiceState mBeforeRewindState) 
	{
		this.mBeforeRewindState = mBeforeRewindState;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, and the delayed
	 * runnable runs there.
	 */
	private Handler  handlerFWD  = new Handler();
	/**
	 * Sends a single REWIND command; both held keys schedule this same runnable.
	 */
	private final Runnable rewindForward = new Runnable() 
	{
	    @Override
	    public void run() 
	    {
	    	try
	    	{
    			ServiceSender.send("com.syterel.compactcassetteplayer.REWIND");
	    	}
	    	catch(Exception ex)
	  		{
	  			Log.e(TAG, Log.getStackTraceString(ex));
	  		}
	    }
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Acts only when the rewind setting is on and the cassette view exists. On a press it
		// records the direction, time and state, sends PAUSE with the extra flag, and schedules
		// REWIND. On release it cancels a pending REWIND, then skips or seeks, and finally
		// restores play or pause. Other actions, such as move or cancel, are ignored.
		if(UserSettings.getRewind() && cassette != null)
		{
			int action = event.getAction();
			
			switch (v.getId()) 
			{
				case R.id.key_fwd:
					if(getmSongInfo() != null)
					{
						if (action == MotionEvent.ACTION_DOWN) 
						{
							swipeDirection     = RotateDirection.Forward;
							mRewindStartTime   = Calendar.getInstance().getTimeInMillis();
							mBeforeRewindState = mState;
							ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE", true);
							
							handlerFWD.postDelayed(rewindForward, DEFAULT_REWIND_DELAY_MS);
						} 
						else if(action == MotionEvent.ACTION_UP) 
						{
							// Example: press at t and release at t+300 sends NEXT; release at
							// t+900 means REWIND already went out at t+250, so the bar's current
							// position is sent as the seek target.
							long duration = Calendar.getInstance().getTimeInMillis() -
										    mRewindStartTime;
							handlerFWD.removeCallbacks(rewindForward);
							
							// a short press skips the track, a long one seeks
							if(duration < DEFAULT_REWIND_DURATION_MS)
								ServiceSender.send("com.syterel.compactcassetteplayer.NEXT");
							else
								ServiceSender.sendPosition((int)music_bar.getPosition());
							
							// Resumes playing only if the service was Playing at press time; any
							// other earlier state ends paused.
							if(mBeforeRewindState == ServiceState.Playing)
								ServiceSender.send("com.syterel.compactcassetteplayer.PLAY");
							else
								ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE");
						}
					}
					break;
					
				case R.id.key_rwd:
					if(getmSongInfo() != null)
					{
						if (action == MotionEvent.ACTION_DOWN) 
						{
							swipeDirection     = RotateDirection.Backward;
							mRewindStartTime   = Calendar.getInstance().getTimeInMillis();
							mBeforeRewindState = mState;
							ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE", true);
							
							handlerFWD.postDelayed(rewindForward, DEFAULT_REWIND_DELAY_MS);
						} 
						else if(action == MotionEvent.ACTION_UP) 
						{
							// Mirrors the forward branch, with PREV sent for a tap.
							long duration = Calendar.getInstance().getTimeInMillis() - 
										    mRewindStartTime;
							handlerFWD.removeCallbacks(rewindForward);
							
							if(duration < DEFAULT_REWIND_DURATION_MS)
								ServiceSender.send("com.syterel.compactcassetteplayer.PREV");
							else
								ServiceSender.sendPosition((int)music_bar.getPosition());
							
							if(mBeforeRewindState == ServiceState.Playing)
								ServiceSender.send("com.syterel.compactcassetteplayer.PLAY");
							else
								ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE");
						}
					}
					break;
			}
		}
        return false;
	}
	
	@Override
	public boolean onLongClick(View v) 
	{
		// Returning false leaves long presses unconsumed.
		boolean state = false;
		try 
		{
			switch (v.getId()) 
			{

			}
		} 
		catch (Exception ex) 
		{
			ErrorBox.Show(ex);
		}
		return state;
	}

	public void Freeze()
	{
		try
		{
			// Pauses the animations of each view that exists; Unfreeze below restarts them and
			// hands the bar the last reported state.
			if(cassette != null)
				cassette.Freeze();
			if(vumeter != null)
				vumeter.Freeze();
			if(music_bar != null)
				music_bar.Freeze();
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	public void Unfreeze()
	{
		try
		{
			if(cassette != null)
				cassette.Unfreeze();

			if(vumeter != null)
				vumeter.Unfreeze();
			if(music_bar != null)
				music_bar.Unfreeze(mState);
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	/**
	 * Same page swipe as the prev key, but a failure shows an error box instead of reaching
	 * onClick's catch.
	 */
	private void SwipeToPrevActivity()
	{
		try
	  	{
			((ShowcaseActivity)A).SwipeToPrevPage();
	  	}
	  	catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	private void SwipeToNextActivity()
	{
		try
	  	{
			((ShowcaseActivity)A).SwipeToNextPage();
	  	}
	  	catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}

	/**
	 * Called by MusicBar when the user moves it; the new position goes to the service as a seek.
	 */
	@Override
	public void OnPositionChanged(View v, int progress) 
	{
		try
		{
			ServiceSender.sendPosition(progress);
		}
		catch(Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

	public void setServiceState(ServiceState  state)
	{
		try
		{
			// The stored state is read later by the play key, the touch handling and Unfreeze.
			// Playing starts every animation and shows the fired stop image; Paused or Stopped
			// halts them and shows play. Rewinding stops the meter and spins the bar and cassette
			// in swipeDirection. Any other state only updates mState.
			mState = state;
			if(state == ServiceState.Playing)
			{
				cassette.Play();
				if(vumeter != null)
					vumeter.Run();
				music_bar.Run();
				showStopButton(true, true);
			}
			else if(state == ServiceState.Paused || state == ServiceState.Stopped)
			{
				cassette.Stop();
				if(vumeter != null)
					vumeter.Stop();
				music_bar.Stop();
				showStopButton(false);
			}
			else if(state == ServiceState.Rewinding)
			{
				if(vumeter != null)
					vumeter.Stop();
				music_bar.Rewind(swipeDirection);
				cassette.Rewind(swipeDirection);
				showStopButton(true);
			}
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	public void setServiceSessionId(int session_id)
	{
		try
		{
			// The session id is forwarded only when a VU meter exists in the layout.
			if(vumeter != null)
				vumeter.setSessionId(session_id);
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	public void setTrackPosition(int position)
	{
		try
		{
			// Keeps the bar and the cassette reels in step with the service's playback position.
			music_bar.setPosition(position);
			cassette.setCurrentTimePosition(position);
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	public void setTrackInfo(SongInfo songInfo)
	{
		try
		{
			setmSongInfo (songInfo);
			
			// A null track is stored, but it leaves the labels, bar, cassette and cover unchanged.
			// Each non-null track also swaps the cassette through swipeCassette.
			if(songInfo != null)
			{
		    	if(labelArtist != null)
		    		labelArtist.setText(songInfo.getArtist());
		    	
		    	if(labelTrack != null)
		    		labelTrack.setText(songInfo.getTitle());
		    	
		    	if(labelAlbum != null)
		    		labelAlbum.setText(songInfo.getAlbum());
				
				music_bar.setDuration(songInfo.getDuration());
				cassette.setCassetteLabel(songInfo);
				cassette.setMaxTimeLength(songInfo.getDuration());
		
				swipeCassette();
				
				executeCoverLoadingTask(songInfo);
			}
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	private void executeCoverLoadingTask(SongInfo songInfo) 
	{
		// the cover is only reloaded when the album changes
		if(!songInfo.getAlbum().equals(mPrevAlbum))
		{
			LoadAlbumCoverTask task = new LoadAlbumCoverTask(A.getContentResolver());
			task.execute(songInfo);
			
			mPrevAlbum = songInfo.getAlbum();
		}
	}

	public void setCassette(CassetteInfo info)
	{
		try
		{
			cassette.setCassetteInfo(info);
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	public void setVUMeter(VUMeterType buffer)
	{
		try
		{
			UserSettings.setActiveVUMeter(buffer);
			if(vumeter != null)
				vumeter.setType(buffer);
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	/**
	 * Asks CassetteController for the neighbour of the shown cassette in swipeDirection and
	 * displays it.
	 */
	public void swipeCassette()
	{
		try
		{
			CassetteInfo current;
			current = cassette.getCassetteInfo();
			
			if(swipeDirection == RotateDirection.Forward)
				current = CassetteController.getNextCassette(current);
			else
				current = CassetteController.getPrevCassette(current);
			
			cassette.setCassetteInfo(current);
		}
		catch(Exception ex)
	  	{
	  		ErrorBox.Show(ex);
	  	}
	}
	
	/**
	 * Runs the MediaStore query and the decode on a worker thread and wraps the bitmap or
	 * exception in an AsyncTaskResult; onPostExecute shows it on the UI thread. As an inner class
	 * it reads the fragment's activity and cover view.
	 */
	private class LoadAlbumCoverTask extends 
		AsyncTask<SongInfo, Void, AsyncTaskResult<Bitmap>> 
	{
		ContentResolver mContentResolver;
		
		public ContentResolver getContentResolver() 
		{
			return mContentResolver;
		}
		
		public LoadAlbumCoverTask(ContentResolver contentResolver)
		{
			mContentResolver = contentResolver;
		}
		
		@Override
		protected AsyncTaskResult<Bitmap> doInBackground(SongInfo... params)
		{
			AsyncTaskResult<Bitmap> result;
			try 
			{
				SongInfo songInfo = params[0];
				
				Bitmap cover = null;
				// Matches the album name exactly, ordered by ALBUM_KEY; when several albums share
				// a name, only the first row is used.
				Uri uri           = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
				String[] proj     = {BaseColumns._ID, Albums.ALBUM_ART, Albums.ALBUM};
				String where      = Albums.ALBUM + "=?";
				String order      = Albums.ALBUM_KEY;
				
				Cursor mCursor = A.getContentResolver().query(uri, proj,where, 
						new String[]{String.valueOf(songInfo.getAlbum())},
						order);
				
				if(mCursor != null && mCursor.moveToFirst())
				{
					String coverPath = mCursor.getString(mCursor.getColumnIndex
														(Albums.ALBUM_ART));
					
					// The target square comes from a dimension resource. The decoded bitmap is
					// scaled to exactly size by size without filtering, then recycled, so only the
					// scaled copy is kept.
					int size    = (int)getResources().getDimension(R.dimen.showcase_album_cover_size);
					Bitmap bmp  = ImageStorage.decodeCoverArt(coverPath, size, 
														      size);
					
					if(bmp != null)
					{
						cover = Bitmap.createScaledBitmap(bmp,size, size, false);
						bmp.recycle();
					}
				}
				
				if(mCursor != null)
					mCursor.close();

				// The placeholder is used when no row matches or decoding yields nothing.
				if(cover == null)
					cover = ImageStorage.getEmptyAlbumImageLarge();

				result = new AsyncTaskResult<Bitmap>(cover);
			}
		    catch (Exception ex)
		    {
	            // Errors travel to the UI thread inside the result rather than being thrown on the
	            // worker thread.
	            result = new AsyncTaskResult<Bitmap>(ex);
		    }
		    return result;
		}
		
		@Override
	    protected void onPostExecute(AsyncTaskResult<Bitmap> result)
	    {
			try
			{
				// An exception shows an error box; otherwise the cover is set if the view still
				// exists.
				if(result.getException() == null)
				{
					Bitmap cover = result.getResult();
					if(cover != null)
					{
			    		if(albumCover != null)
			    			albumCover.setImageBitmap(cover);
					}
				}
				else
		        {
					ErrorBox.Show(result.getException());
		        }
			} 
			catch (Exception ex) 
			{
				ErrorBox.Show(ex);
			}
		    
	    }
	}

	public SongInfo getmSongInfo() {
		return mSongInfo;
	}

	public void setmSongInfo(SongInfo mSongInfo) {
		this.mSongInfo = mSongInfo;
	}
}
