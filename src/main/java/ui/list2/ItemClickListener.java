/*
 * Click listener tied to one row position of a SongListAdapter; a click hands the clicked view and
 * that position to the adapter's itemListener, if one is set.
 */
package ui.list2;

import android.view.View;

import app.playlist.EditablePlaylistFragment;

public final class ItemClickListener implements View.OnClickListener
{
  public final SongListAdapter owner;
  public final int position;
  
  public ItemClickListener(SongListAdapter owner, int position)
  {
    this.owner = owner;
    // The position is fixed when the listener is made, so getView makes a new listener on each
    // bind.
    this.position = position;
  }
  
  @Override
  public final void onClick(View v)
  {
    EditablePlaylistFragment itemListener = this.owner.itemListener;
    if (itemListener != null) {
    	itemListener.onPositionChanged(v, this.position);
    }
  }
}
