package ui.fragment;

import app.playlist.SelectionListFragment;
import app.settings.SettingsPrefs;
import app.tracking.ActivityTracker;
import logging.ErrorLogger;

public class BasePlayerFragment extends SelectionListFragment
{
  /**
   * Shows the playlist options only when there is a current activity and no permission is
   * missing; otherwise the permissions are asked for with code 71003, whose grant shows them.
   * Any exception is logged rather than thrown.
   */
  @Override
  public final void refreshAdapter()
  {
    try
    {
    	// current() is called again in the nested checks, so the activity could in principle
    	// change between the calls.
    	if (ActivityTracker.current() != null)
      {
        if (ActivityTracker.current().requestPermissions2(71003, true))
        {
        	super.refreshAdapter();
        }
      }
    }
    catch (Exception ex)
    {
    	ErrorLogger.log(ex);
    }
  }
  
  /**
   * The queue has been loaded again, so the list shows the new queue.
   */
  @Override
  public final void onLoaded()
  {
    hideProgress();
  }
  
  @Override
  public String getListName() { return BasePlayerFragment.class.getSimpleName(); }
  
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
   * Goes to the player page; if no activity is tracked, this does nothing.
   */
  @Override
  public final void onActionClicked()
  {
    try
    {
	    if (ActivityTracker.current() != null) {
	      ActivityTracker.current().pageHelper.selectPage(1);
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
        ActivityTracker.current().recreate();
      }
    }
    catch (Exception e)
    {
    	ErrorLogger.log(e);
    }
  }
}
