/*
 * Row holder for SongListAdapter that adds the selection and status icons, the running playing
 * animation, and the selected flag that CoverArtTask sets and highlightRow reads.
 */
package ui.list2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import ui.holder.DetailedViewHolder;

public final class SongViewHolder extends DetailedViewHolder
{
  public ImageView selectedIcon;
  public ImageView statusIcon;
  public AnimationDrawable playingAnimation;
  public boolean selected;
  
  @Override
  public final void dispose()
  {
    // The icon references are cleared before the base class disposes of the rest.
    this.selectedIcon = null;
    this.statusIcon = null;
    super.dispose();
  }
  
  public SongViewHolder(View v)
  {
    super(v);
  }
}
