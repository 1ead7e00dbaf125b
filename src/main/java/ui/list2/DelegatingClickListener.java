/*
 * Click listener that picks its action from kind. Kind 0 treats target as a SongListAdapter and
 * plays its player's current track again. Any other kind treats target as a SelectableListFragment
 * and finishes that fragment's activity. Exceptions from either action are logged, not thrown.
 */
package ui.list2;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.listing.SelectableListFragment;
import app.playlist.EditablePlaylistFragment;

import logging.ErrorLogger;

public final class DelegatingClickListener implements View.OnClickListener
{
  public final int kind;
  public final Object target;
  
  public DelegatingClickListener(int kind, Object target)
  {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void onClick(View v)
  {
    switch (this.kind)
    {
    default: 
      Fragment fragment = (SelectableListFragment)this.target;
      try
      {
        fragment.requireActivity().finish();
      }
      catch (Exception ex)
      {
      	ErrorLogger.log(ex);
      }
      break;
    case 0: 
      // When the adapter has no player set, a click does nothing.
      SongListAdapter adapter = (SongListAdapter)this.target;
      EditablePlaylistFragment player = adapter.player;
      if (player != null) {
        try
        {
          player.playTrack(player.currentTrack);
        }
        catch (Exception ex)
        {
        	ErrorLogger.log(ex);
        }
      }
      break;
    }
  }
}
