/*
 * Hosts a three-page pager (settings, player, playlist) whose fragments are built by an inner
 * adapter that also records each live fragment by position. onCreate registers the activity with
 * UIController, loads an ad, builds the pager on the saved page, bumps a launch counter that
 * drives the rate-us prompt, and asks the service for its session id and state. The lifecycle
 * callbacks freeze or unfreeze the player fragment, save the playlist and page on pause, and send
 * STOP on stop unless the service reports Playing. Activity results with request codes 2 and 3
 * save or load a named playlist through DatabaseHelper.
 */
package com.syterel.compactcassetteplayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Dialogs.DialogRateUs;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.ServiceState;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.ServiceReceiver;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.ManagedViewPager;

public class ShowcaseActivity extends FragmentActivity implements ViewPager.OnPageChangeListener
{
	private static final String TAG = "ShowcaseActivity";
	
	/**
	 * Bounds getCount, SwipeToNextPage and SwipeToPage; getItem must build a fragment for each
	 * index below it.
	 */
	private static final int NUM_PAGES = 3;
	
	private ManagedViewPager mPager;	
	private PagerAdapter mPagerAdapter;
		
	/**
	 * Set in onCreate and callServiceState, cleared in onStop, so onStart asks for the state only
	 * after a stop and not again right after onCreate already asked.
	 */
	private boolean serviceStateInvalidateFlag;
	
	//############### SCROLL POSITION HACKZ ########################	
	private Point mPageAlbumListState = new Point(-1,-1);
	public int getPageAlbumListStateTop()
	{
		return mPageAlbumListState.x;
	}
	public int getPageAlbumListStateOffset()
	{
		return mPageAlbumListState.y;
	}
	
	public void setPageAlbumListState(int top, int offset)
	{
		mPageAlbumListState.x = top;
		mPageAlbumListState.y = offset;
	}
	
	/**
	 * Same x = top, y = offset layout as the album list state.
	 */
	private Point mPageArtistListState = new Point(-1,-1);
	public int getPageArtistListStateTop()
	{
		return mPageArtistListState.x;
	}
	public int getPageArtistListStateOffset()
	{
		return mPageArtistListState.y;
	}	
	public void setPageArtistListState(int top, int offset)
	{
		mPageArtistListState.x = top;
		mPageArtistListState.y = offset;
	}
	
	/**
	 * Same x = top, y = offset layout as the album list state.
	 */
	private Point mPageSongsListState = new Point(-1,-1);
	public int getPageSongsListStateTop()
	{
		return mPageSongsListState.x;
	}
	public int getPageSongsListStateOffset()
	{
		return mPageSongsListState.y;
	}	
	public void setPageSongsListState(int top, int offset)
	{
		mPageSongsListState.x = top;
		mPageSongsListState.y = offset;
	}
	//##############################################################
	
	//############## RATE US #######################################
	private int DEF_RATE_QUESTION_PERIOD = 10;
	//##############################################################
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_showcase);        
     
        try
        {
        	// Registered before the pager builds any fragment, and cleared again in onDestroy.
        	UIController.setActivity(this);
        	
        	addAds();
        	
            InitListeners();	
        }
        catch (Exception ex)
        {
        	ErrorBox.ShowErrorToast(ex);
        }               

        
            
        try
        {
            // Runs before rateUs so the prompt sees this launch's count: a stored 9 becomes 10 and
            // triggers it.
            IncrementLoadingCounter();
            
            if (UserSettings.getVolumeMute())
	        {      	
	    		// The Handler belongs to the main thread, so the mute notice appears 2000 ms
	    		// later, once the UI has had time to show.
	    		final Handler handler = new Handler();
	    		handler.postDelayed(new Runnable() 
	    		{
	    		  @Override
	    		  public void run() 
	    		  {
	    			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.vol_is_muted), Toast.LENGTH_LONG);
				    toast.show(); 
	    		  }
	    		}, 2000);   	   	
	        }
        }
        catch (Exception ex)
        {
        	ErrorBox.Show(ex);
        }
        
        try
        {
        	// Set before the requests so the onStart that follows onCreate does not send GET_STATE
        	// a second time.
        	serviceStateInvalidateFlag = true;
        	ServiceSender.send("com.syterel.compactcassetteplayer.GET_SESSION_ID");
        	callServiceState();
        }
        catch (Exception ex)
        {
        	ErrorBox.Show(ex);
        }
        
        try
        {
        	rateUs();
        }
        catch (Exception ex)
        {
        	ErrorBox.Show(ex);
        }
    }
    
    private void IncrementLoadingCounter()
    {
    	// Stored launch count, incremented once per onCreate.
    	long v = UserSettings.getLoadingCount();
    	v++;
    	// wrap around before overflow
    	if (v == Long.MAX_VALUE) v = 2;
    	
    	UserSettings.setLoadingCount(v);
    }
    
    private void callServiceState()
    {
    	try
    	{
    		ServiceSender.send("com.syterel.compactcassetteplayer.GET_STATE");
    		// Set only after send returns, so a send that throws leaves the flag unchanged.
    		serviceStateInvalidateFlag = true;
    	}
        catch (Exception ex)
        {
        	ErrorBox.Show(ex);
        }
    }
    
    private void InitListeners()
    {
    	try
    	{
    		mPager = (ManagedViewPager) findViewById(R.id.pager);
            mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
    		mPager.setPageTransformer(true, new CustomPageTransformer());    		
    		mPager.setOnPageChangeListener(this);
    		// A limit of 2 keeps all three pages alive from any position, since pages 0 and 2 are
    		// two apart, so registeredFragments usually holds every page.
    		mPager.setOffscreenPageLimit(2);
    		// Restores the page that onPause stored.
    		mPager.setCurrentItem(UserSettings.getPage());
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    
    @Override
	protected void onStart()
	{
		super.onStart();
		
		if (!serviceStateInvalidateFlag)
		{
			callServiceState();
		}
	}
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        try
    	{
        	// The player fragment may not exist yet, hence the null check.
        	if (UIController.getFragmentPlayer() != null)
        	{
        		UIController.getFragmentPlayer().Unfreeze();
        	}        	
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        try
        {
	        if (UIController.getFragmentPlayer() != null)
        	{
        		UIController.getFragmentPlayer().Freeze();
        	}
        
	        DataCollector.savePlaylistToDB();
	        // Read back by InitListeners on the next onCreate.
	        UserSettings.setPage(mPager.getCurrentItem());
        }
        catch (Exception ex)
        {
        	ErrorBox.Show(ex);
        }       
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	// Lets the next onStart ask for a fresh state.
    	serviceStateInvalidateFlag = false;
    	
    	// Playback keeps running in the background; any other state makes the service stop.
    	if (ServiceReceiver.getState() != ServiceState.Playing)
    		ServiceSender.send("com.syterel.compactcassetteplayer.STOP");
    }    
    
    @Override
    public void onDestroy()
    {
    	// Cleared before super so UIController drops its reference to this activity before
    	// teardown.
    	UIController.setActivity(null);

    	super.onDestroy();
    	
    	System.gc();
    }
    
    
    //ADMOB
    private void addAds()
    {
    	AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
    }
    
    @SuppressWarnings("deprecation")
	@Override    
    public void onBackPressed()
    {
    	try
    	{
    		if (mPager != null)
    		{
    			// Both side pages lead back to the player page (1); only on the player page does
    			// Back leave the activity.
    			int pageId = mPager.getCurrentItem();
    			
    			if (pageId == 0)
    			{
    				mPager.setCurrentItem(pageId + 1);
    			}
    			else if (pageId == 1)
    			{
    				//Here is a player
    				super.onBackPressed();
    			}
    			else if (pageId == 2)
    			{
    				mPager.setCurrentItem(pageId - 1);
    			}
    			else
    			{
    				super.onBackPressed();
    			}
    		}
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    
    public void SwipeToPrevPage()
    {
    	try
    	{
	    	// Already on the first page means no change.
	    	if (mPager.getCurrentItem() > 0)
	    	{
	    		mPager.setCurrentItem(mPager.getCurrentItem() - 1);
	    	}
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    public void SwipeToNextPage()
    {
    	try
    	{
    		// For example, on page 2 with NUM_PAGES 3, 2 < 2 fails and nothing happens.
    		if (mPager.getCurrentItem() < NUM_PAGES - 1)
    		{
    			mPager.setCurrentItem(mPager.getCurrentItem() + 1); 		
    		}
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    
    public void SwipeToPage(int num)
    {
    	try
    	{    	
    		// An out-of-range number throws into the catch below, so it is reported and the page
    		// stays as it was.
    		if (num < 0 || num >= NUM_PAGES) throw new IndexOutOfBoundsException();
    		
    		if (num != mPager.getCurrentItem())
    		{
    			mPager.setCurrentItem(num);
    		}
    	}
    	catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
    }
    
    /**
     * Returns null when that page has no live fragment yet or the lookup throws.
     */
    public Fragment getRegisteredFragment(int pos)
    {
    	Fragment frg = null;
    	try
    	{
	    	ScreenSlidePagerAdapter pa = (ScreenSlidePagerAdapter)mPager.getAdapter();  	
	    	frg = pa.getRegisteredFragment(pos);
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    	
    	return frg;
    }   
    
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter 
    {
    	/**
    	 * Kept in step with the live pages by instantiateItem and destroyItem.
    	 */
    	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
        public ScreenSlidePagerAdapter(FragmentManager fm) 
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) 
        {
        	try
        	{
        		// This position-to-fragment mapping is relied on by onPageSelected, which casts
        		// page 2 to FragmentPlaylist.
        		if (position == 0) return new FragmentSettings();
        		else if (position == 1) return new FragmentPlayer();
        		else if (position == 2) return new FragmentPlaylist(); 
        		else return null;
        	}
        	catch (Exception ex)
        	{
        		ErrorBox.Show(ex);
        	}
        	
        	return null;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) 
        {
            // FragmentStatePagerAdapter returns an already restored fragment here instead of
            // calling getItem, so recording here also catches restored pages.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
        	// Removed before super so lookups stop returning a fragment that is being torn down.
        	registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }
        
        public Fragment getRegisteredFragment(int position) 
        {
        	return registeredFragments.get(position);
        }

        @Override
        public int getCount() 
        {
            return NUM_PAGES;
        }
    }
    
    private int prevPosition = -1;
    
    @Override
	public void onPageSelected(int position)
    {
    	try
    	{
    		ScreenSlidePagerAdapter pa = (ScreenSlidePagerAdapter)mPager.getAdapter();
        	// Null when the page has no fragment yet; then only prevPosition is updated.
        	Fragment frg = pa.getRegisteredFragment(position);
        	
        	if (frg != null)
        	{
	    	    // Only the player page (1) keeps the player fragment unfrozen; leaving it for page
	    	    // 0 or 2 freezes it.
	    	    if (position == 0)
	    	    {
	    	    	if (UIController.getFragmentPlayer() != null)
		        	{
		        		UIController.getFragmentPlayer().Freeze();
		        	}        
	    	    }
	    	    else if (position == 1)
	    	    {   
	    	    	if (UIController.getFragmentPlayer() != null)
		        	{
		        		UIController.getFragmentPlayer().Unfreeze();
		        	}        	    	    	
	    	    }
	    	    else if (position == 2)
	    	    {
	    	    	// Rebuilt each time page 2 is shown so it reflects the current playlist.
	    	    	FragmentPlaylist page3 = (FragmentPlaylist)frg;
    	    		page3.Refresh();
    	    		
    	    		if (UIController.getFragmentPlayer() != null)
    	        	{
    	        		UIController.getFragmentPlayer().Freeze();
    	        	}    	    					
	    	    }
        	}
    	    
    	    prevPosition = position;
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    
    @Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
    {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
	}
    
    public void hideKeyboard() 
    {
    	try
    	{
		    // Any view attached to the window supplies the token that hideSoftInputFromWindow
		    // needs.
		    View view = mPager;
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }
    
    public void canBeScrollable(boolean value)
    {
    	try
    	{
    		// The setter is called only when the value actually changes.
    		if (mPager.getPagingEnabled() != value)
    			mPager.setPagingEnabled(value);
    	}
    	catch (Exception ex)
    	{
    		ErrorBox.Show(ex);
    	}
    }   
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_showcase, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        try
        {
        	int id = item.getItemId();
            if (id == R.id.action_settings) 
	        {
	        	// Moves the settings fragment to its own first page before the pager shows page 0.
	        	if (UIController.getFragmentSettings() != null)
	        	{
	        		UIController.getFragmentSettings().SwipeToPage(0);
	        	}
	        	
	        	SwipeToPage(0);
	        	return true;
	        }        
	    	else if (id == R.id.action_playlist) 
	        {
	    		// Resets the playlist fragment to its first inner page before the pager shows page
	    		// 2.
	    		if (UIController.getFragmentPlaylist() != null)
	        	{
	        		UIController.getFragmentPlaylist().SwipeToPage(0);
	        	}  
	    		
	    		SwipeToPage(2);
	    		return true;
	        }
	        else if (id == R.id.action_exit) 
	        {
	        	// Stops the service even while playing, unlike onStop, then closes the activity.
	        	ServiceSender.send("com.syterel.compactcassetteplayer.STOP");
	        	finish();
	        	return true;
	        }
	    
        }
        catch (Exception ex)
        {
        	ErrorBox.Show(ex);
        }
        
        // Reached for unhandled menu ids and after a caught exception.
        return super.onOptionsItemSelected(item);
    }
    
    private void share()
    {
    	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/html");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>This is the text that will be shared.</p>"));
		startActivity(Intent.createChooser(sharingIntent,"Share using"));
    }
    
    /**
     * Re-adding at index 0 makes the child the first drawn in its parent, below its siblings; a
     * view with no parent is left alone.
     */
    public static void sendViewToBack(final View child) 
    {
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (null != parent) 
        {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 returns a playlist name in the "result" extra; an empty name is not saved.
        if (requestCode == 2) 
        {
            if (resultCode == RESULT_OK && data != null) 
            {
              String result = data.getStringExtra("result");
              if (!"".equals(result)) 
              {
                savePlaylist(result);
              }
            }
        }
        else if (requestCode == 3) 
        {
            if (resultCode == RESULT_OK && data != null) 
            {
              // Request 3 returns a playlist id in "result", 0 if the extra is missing; a cancel
              // or no data only refreshes the playlist page's buttons.
              int result = data.getIntExtra("result", 0);
              selectPlaylist(result);
            }
            else
            {
            	if (UIController.getPagePlaylist() != null)
            		UIController.getPagePlaylist().UpdateButtonsState();
            }
        }
    }
    
	private void selectPlaylist(int list_id)
	{
		try
		{
			// Loads the stored list, makes it current through DataCollector, then sends
			// PLAYLIST_UPDATED to the service.
			DatabaseHelper mDbHelper = new DatabaseHelper(getApplicationContext());
			SongList newSongList = mDbHelper.getUserPlaylist(list_id);		
	    	
		    DataCollector.setAndSavePlaylist(newSongList);
		    ServiceSender.send("com.syterel.compactcassetteplayer.PLAYLIST_UPDATED");
		
		    if (UIController.getPagePlaylist() != null)
		        UIController.getPagePlaylist().Refresh();
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}
    
	public void savePlaylist(String name)
	{
	    try
	    {
		    // Saves the current in-memory playlist under the given name, then refreshes the
		    // playlist page.
		    SongList playlist = DataCollector.getPlaylist();
		
		    DatabaseHelper mDbHelper = new DatabaseHelper(getApplicationContext());
		
		    mDbHelper.saveUserPlaylist(playlist, name);
		
		    if (UIController.getPagePlaylist() != null)
		        UIController.getPagePlaylist().Refresh();
	    }
	    catch (Exception ex)
	    {
	        ErrorBox.Show(ex);
	    }
	}
	
	/**
	 * position is the page's offset from the center in page widths; pages more than one width away
	 * are made fully transparent.
	 */
	public class CustomPageTransformer implements ViewPager.PageTransformer
	{
	    @Override
	    public void transformPage(View view, float position)
	    {
	        int pageWidth = view.getWidth();
	        boolean bMainPage = view.getId() == R.id.flPlayer;

	        if (position < -1)
	        {
	            view.setAlpha(0);

	        }
	        else if (position <= 0)
	        {
	            view.setAlpha(1);
	            // Only the player page (flPlayer) is shifted against the swipe while within half a
	            // page of center; e.g. width 1000 at position -0.3 gives translationX 300,
	            // cancelling the 300 px drag. From 0.5 on, its translation is no longer changed.
	            if (bMainPage && Math.abs(position) < .5)
	                view.setTranslationX(pageWidth * -position);
	        }
	        else if (position <= 1)
	        {
	            view.setAlpha(1);
	            if (bMainPage && Math.abs(position) < .5)
	                view.setTranslationX(pageWidth * -position);
	        }
	        else
	        {
	            view.setAlpha(0);
	        }
	    }
	}
	
	/**
	 * Skipped once the user has rated; otherwise, for example, a count of 20 gives 20 % 10 == 0
	 * and shows the dialog.
	 */
	private void rateUs()
	{
		try
		{
			boolean rated = UserSettings.getRated();
			if (!rated)
			{
				long cnt = UserSettings.getLoadingCount();

				if (cnt % DEF_RATE_QUESTION_PERIOD == 0)
				{
					rateUsDialog();
				}
			}
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}
	
	private void rateUsDialog()
	{
		DialogRateUs dlg = DialogRateUs.create();
		dlg.setOnPositiveReplyListener(new DialogRateUs.OnPositiveReplyListener()
		{
			@Override
			public void OnPositiveReply(View v)
			{
				try
				{
					// try market app first
					String pkgName = getApplicationContext().getPackageName();
					// The market: scheme opens the store app; a device with no handler raises
					// ActivityNotFoundException and falls back to the web page.
					Uri uri = Uri.parse("market://details?id=" + pkgName);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try
					{
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e)
					{
						// market app not available, open web browser
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
					}

					// Reached only if one of the two starts succeeded; a failing fallback jumps to
					// the catch and the prompt keeps coming back.
					UserSettings.setRated(true);
				}
				catch (Exception ex)
				{
					ErrorBox.Show(ex);
				}
			}
		});
		dlg.show(getSupportFragmentManager(), "rateUsDialog");
	}
}
