/*
 * Song list adapter that keeps order, a permutation from shown row positions to indices in the
 * TrackList, so drag-and-drop moves rows by editing order only. Each lookup by position remaps
 * through order and returns null, 0 or false when the position is out of range. getView fills a
 * row from its song, starts a cover-art load, and highlights the row whose song matches the one
 * PlaybackHandle reports. The static highlightRow and resetRow style a row through its
 * SongViewHolder tag; CoverArtTask sets the holder's selected flag, and highlightRow reads it to
 * pick the status icon tint.
 */
package ui.list2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.cache.ImageSize;
import app.playback.PlaybackHub;
import app.playlist.EditablePlaylistFragment;
import app.settings.SettingsPrefs;
import app.theme.resources.ThemeColors;
import app.theme.resources.ThemeDrawables;

import state.ServiceState;
import compat.ColorCompat;
import app.core.AppHelper;
import app.media3.DurationFormatter;
import logging.ErrorLogger;
import playback.PlaybackHandle;
import tracks.TrackList;
import ui.list.SelectableAdapter;
import app.loader.ImageLoadTask;
import media.model.Song;

import com.syterel.views.Views.DragNDropListView.DragNDropListAdapter;

public final class SongListAdapter extends SelectableAdapter implements DragNDropListAdapter
{
  /**
   * Gets the menu button clicks of each row through ItemClickListener.
   */
  public EditablePlaylistFragment itemListener;
  /**
   * DelegatingClickListener with kind 0 uses this to play the current track again when a status
   * icon is tapped.
   */
  public EditablePlaylistFragment player;
  public final Context context;
  /**
   * Prefix of the "SelectionMode" preference key; it is also passed to bindSelection.
   */
  public final String prefix;
  public final int dragHandleId;
  /**
   * Sized once from the list size in the constructor; it holds each index exactly once.
   */
  public final int[] order;
  
  @Override
  public void moveItem(int items, int pos)
  {
    // Both indices must be in range, or nothing moves. Example: order [0,1,2,3,4], items 1, pos 3:
    // entries 1..2 shift left to give [0,2,3,3,4], then order[3] = 1 gives [0,2,3,1,4].
    if ((items >= 0) && (items < this.order.length)) {
      if ((pos >= 0) && (pos < this.order.length))
      {
        int tmp = this.order[items];
        int newPos;
        if (items < pos) {
          for (newPos = items; newPos < pos; newPos++) {
            this.order[newPos] = this.order[(newPos + 1)];
          }
        } else if (pos < items) {
          for (newPos = items; newPos > pos; newPos--) {
            this.order[newPos] = this.order[(newPos - 1)];
          }
        }
        // When items equals pos, neither loop runs and the entry is written back in place.
        this.order[pos] = tmp;
      }
    }
  }
  
  @Override
  public int getDragPosition()
  {
    return this.dragHandleId;
  }
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    // Like the other position lookups, this maps the shown position through order before asking
    // the base adapter.
    if ((position >= 0) && (position < this.order.length)) {
      return super.getDropDownView(this.order[position], convertView, parent);
    }
    return null;
  }
  
  @Override
  public Object getItem(int position)
  {
    if ((position >= 0) && (position < this.order.length)) {
      return items.get(this.order[position]);
    }
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    if ((position >= 0) && (position < this.order.length)) {
      return super.getItemId(this.order[position]);
    }
    return 0L;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    if ((position >= 0) && (position < this.order.length)) {
      return super.getItemViewType(this.order[position]);
    }
    return 0;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    SongViewHolder viewHolder = null;
    if (convertView == null)
    {
      LayoutInflater li = LayoutInflater.from(getContext());
      // song list item layout
      convertView = li.inflate(2131493018, parent, false);
      
      viewHolder = new SongViewHolder(convertView);
      viewHolder.selectedIcon = ((ImageView)convertView.findViewById(2131296666));
      viewHolder.statusIcon = ((ImageView)convertView.findViewById(2131296667));
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (SongViewHolder)convertView.getTag();
      // A recycled row may still have a load running for its earlier song, so it is cancelled
      // before the row is bound again.
      viewHolder.cancelLoad();
    }
    // New listeners on each bind keep the menu position and the adapter in step with this binding.
    viewHolder.menuButton.setOnClickListener(new ItemClickListener(this, position));
    viewHolder.statusIcon.setOnClickListener(new DelegatingClickListener(0, this));
    
    // getItem already remaps through order; a null song leaves the recycled row's old text and
    // styling as they were.
    Song song = (Song)getItem(position);
    if (song != null)
    {
      viewHolder.title.setText(song.title);
      viewHolder.subtitle.setText(song.album);
      viewHolder.summary.setText(song.artist);
      // The value shown in brackets is duration, passed through DurationFormatter.
      viewHolder.detail.setText("[" + DurationFormatter.format(song.duration) + "]");
      
      boolean hasImage = song.hasArtwork;
      // The selection icon shows only for songs with artwork while this prefix's selection mode is
      // off; otherwise it is INVISIBLE, so it still takes up space.
      boolean showImage = 
        (hasImage) && (!SettingsPrefs.preferences.getBoolean(this.prefix + "SelectionMode", false));
      if (viewHolder.selectedIcon != null) {
        viewHolder.selectedIcon.setVisibility(showImage ? View.VISIBLE : View.INVISIBLE);
      }
      bindSelection(this.prefix, song, viewHolder.menuButton, viewHolder.image, viewHolder.thumbnail);
      
      // Reset before a new load, so the flag and the thumbnail from a recycled row don't carry
      // over; only CoverArtTask sets selected back to true.
      viewHolder.selected = false;
      viewHolder.thumbnail.setImageBitmap(null);
      viewHolder.thumbnail.setImageDrawable(ThemeDrawables.iconPlay);
      if (SettingsPrefs.isAlbumCovers())
      {
        viewHolder.loadTask = new CoverArtTask(this.context, viewHolder, viewHolder.thumbnail, 
          ThemeDrawables.iconPlay);
        // The thread pool executor lets the covers of several rows load at the same time, not one
        // after another.
        viewHolder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Song[] { song });
      }
      boolean isSameTrack = false;
      
      // With no engine, or no song from it, the row counts as not playing and is reset.
      PlaybackHandle engine = (PlaybackHandle)AppHelper.findInstance(PlaybackHandle.class);
      if (engine != null)
      {
        Song s2 = engine.getSongInfo();
        if (s2 != null) {
          isSameTrack = song.isSameTrack(s2);
        }
      }
      if (isSameTrack) {
        highlightRow(this.context, convertView);
      } else {
        resetRow(convertView);
      }
    }
    return convertView;
  }
  
  @Override
  public boolean isEnabled(int position)
  {
    // Positions out of range are treated as disabled.
    if ((position >= 0) && (position < this.order.length)) {
      return super.isEnabled(this.order[position]);
    }
    return false;
  }
  
  public SongListAdapter(Context context, TrackList items, String prefix)
  {
    super(context, items);
    this.context = context;
    this.prefix = prefix;
    // drag handle view id
    this.dragHandleId = 2131296662;
    
    // Starts as the identity order, so row i shows list item i until a drag moves it.
    int size = items.size();
    this.order = new int[size];
    for (int i = 0; i < size; i++) {
      this.order[i] = i;
    }
  }
  
  /**
   * Cover loader for one row; besides the base image load, it marks the holder selected and tints
   * its status icon once a bitmap arrives.
   */
  public static final class CoverArtTask extends ImageLoadTask
  {
    public final SongViewHolder holder;
    
    public CoverArtTask(Context context, SongViewHolder holder, ImageView imageView, Drawable placeholder) {
      super(context, imageView, placeholder, ImageSize.Small);
      this.holder = holder;
    }
    
    @Override
    public final void onPostExecute(Bitmap bitmap)
    {
      super.onPostExecute(bitmap);
      try
      {
        // A task cancelled by cancelLoad after the row was recycled must not change the holder
        // that now shows another song.
        if (!isCancelled())
        {
          // The row's status icon gives the context, so a row that is gone tints nothing.
          Context context = this.holder.statusIcon != null ? this.holder.statusIcon.getContext() : null;
          if ((context != null) && (bitmap != null))
          {
            this.holder.selected = true;
            this.holder.statusIcon.setColorFilter(ColorCompat.getColor(context, 2131100737), 
              PorterDuff.Mode.SRC_ATOP);
          }
        }
      }
      catch (Exception ex)
      {
      	ErrorLogger.log(ex);
      }
    }
  }
  
  /**
   * Styles the row of the current song: accent background, one theme color on all texts and icons,
   * and a visible status icon.
   */
  public static void highlightRow(Context context, View convertView)
  {
    convertView.setBackgroundColor(ThemeColors.colorAccent);
    SongViewHolder holder = (SongViewHolder)convertView.getTag();
    if (holder != null)
    {
      holder.title.setTextColor(ColorCompat.getColor(context, 2131100737));
      holder.subtitle.setTextColor(ColorCompat.getColor(context, 2131100737));
      holder.summary.setTextColor(ColorCompat.getColor(context, 2131100737));
      holder.detail.setTextColor(ColorCompat.getColor(context, 2131100737));
      if (holder.menuButton != null) {
        holder.menuButton.setColorFilter(ColorCompat.getColor(context, 2131100737), 
          PorterDuff.Mode.SRC_ATOP);
      }
      if (holder.selectedIcon != null) {
        holder.selectedIcon.setColorFilter(ColorCompat.getColor(context, 2131100737), 
          PorterDuff.Mode.SRC_ATOP);
      }
      ImageView flag = holder.statusIcon;
      if (flag != null)
      {
        // A row whose cover loaded uses the same color as the texts; otherwise the status icon
        // gets the highlight color.
        boolean isSongSelected = holder.selected;
        flag.setColorFilter(
          isSongSelected ? ColorCompat.getColor(context, 2131100737) : ThemeColors.colorHighlight, 
          PorterDuff.Mode.SRC_ATOP);
        flag.setVisibility(View.VISIBLE);
        // While playing, the animated drawable is loaded and started; the cast assumes that
        // resource is an AnimationDrawable.
        if (PlaybackHub.state == ServiceState.Playing)
        {
          // animated "playing" indicator
          flag.setImageDrawable(ColorCompat.DrawableLoader.load(context, 2131231515));
          if (holder.statusIcon != null)
          {
            holder.playingAnimation = ((AnimationDrawable)holder.statusIcon.getDrawable());
            if (holder.playingAnimation != null) {
            	holder.playingAnimation.start();
            }
          }
        }
        else
        {
          flag.setImageDrawable(ColorCompat.DrawableLoader.load(context, 2131231521));
          // Otherwise a still icon is shown and any running animation is stopped and dropped, so
          // the recycled row stops animating.
          if ((holder.playingAnimation != null) && (holder.playingAnimation.isRunning())) {
            holder.playingAnimation.stop();
          }
          holder.playingAnimation = null;
        }
      }
    }
  }
  
  /**
   * Undoes highlightRow: a transparent background, theme colors on texts and icons, and a status
   * icon that is hidden with GONE and cleared.
   */
  public static void resetRow(View view)
  {
    view.setBackgroundColor(0);
    SongViewHolder holder = (SongViewHolder)view.getTag();
    if (holder != null)
    {
      holder.title.setTextColor(ThemeColors.colorPrimary);
      holder.subtitle.setTextColor(ThemeColors.colorSecondary);
      holder.summary.setTextColor(ThemeColors.colorSecondary);
      holder.detail.setTextColor(ThemeColors.colorSecondary);
      if (holder.menuButton != null) {
        holder.menuButton.setColorFilter(ThemeColors.colorSecondary, PorterDuff.Mode.SRC_ATOP);
      }
      if (holder.selectedIcon != null) {
        holder.selectedIcon.setColorFilter(ThemeColors.colorSecondary, PorterDuff.Mode.SRC_ATOP);
      }
      ImageView flag = holder.statusIcon;
      if (flag != null)
      {
        flag.setImageDrawable(null);
        flag.setVisibility(View.GONE);
        // The animation is stopped and released so that a recycled row which is no longer current
        // doesn't keep animating.
        if ((holder.playingAnimation != null) && (holder.playingAnimation.isRunning())) {
        	holder.playingAnimation.stop();
        }
        holder.playingAnimation = null;
      }
    }
  }
}
