package ui.fragment;

import app.playlist.SelectionListFragment;
import app.settings.SettingsPrefs;
import artwork.ArtworkFinder;
import host.ActivityTracker;
import logging.ErrorLogger;

public class BasePlayerFragment extends SelectionListFragment
{
  /**
   * Refreshes only when there is a current activity and feature 71003 is enabled, with true as the
   * default; any exception is logged rather than thrown.
   */
  @Override
  public final void refreshIfEnabled()
  {
    try
    {
    	// current() is called again in the nested checks, so the activity could in principle
    	// change between the calls.
    	if (ActivityTracker.current() != null)
      {
        if (ActivityTracker.current().isFeatureEnabled(71003, true))
        {
        	super.refreshIfEnabled();          
        }
      }
    }
    catch (Exception ex)
    {
    	ErrorLogger.log(ex);
    }
  }
  
  @Override
  public String getListName() { return BasePlayerFragment.class.getSimpleName(); }
  
  @Override
  public final ArtworkFinder createArtworkFinder() { return new ArtworkFinder(2); };
  
  @Override
  public final int getLayoutId()
  {
    // layout with the playlist on the right
    if (SettingsPrefs.isPlaylistOnRight()) {
      return 2131492967;
    }
    // layout with the playlist on the left
    return 2131492968;
  }
  
  /**
   * Sends action 1 to the current activity's playback; if no activity is tracked, this does
   * nothing.
   */
  @Override
  public final void onActionClicked()
  {
    try
    {
	    if (ActivityTracker.current() != null) {
	      ActivityTracker.current().playback.dispatch(1);
	    }
    }
    catch (Exception ex)
    {
    	ErrorLogger.log(ex);
    }
  }
  
  /**
   * Reloads the current activity, if any; failures are logged and swallowed.
   */
  @Override
  public final void onReload()
  {
    try
    {
      if (ActivityTracker.current() != null) {
        ActivityTracker.current().reload();
      }
    }
    catch (Exception e)
    {
    	ErrorLogger.log(e);
    }
  }
}
