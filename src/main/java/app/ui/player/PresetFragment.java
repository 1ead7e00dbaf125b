/*
 * Shows the level meter looks in two grids, analog and digital, each filled from BoomboxStyle by
 * getPresets. Clicking a look highlights its cell, passes the style to a PlayerEventListener if
 * one is found, and moves the page helper to page 1. The scroll offset is saved with the instance
 * state and reapplied through a posted ScrollRunnable once the grids are refilled; onDestroyView
 * releases both grids' resources.
 */
package app.ui.player;

import app.media3.DurationFormatter;

import boombox.BoomboxStyle;

import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

import types.ThumbnailGroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapters.ThumbnailAdapter;
import app.core.AppHelper;
import app.library.ui2.CachedFragment;
import app.listener.ToggleListener;
import app.player2.PlayerEventListener;
import app.theme.resources.ThemeColors;

import app.tracking.ActivityTracker;

import logging.ErrorLogger;

import app.graphics.BitmapRecycler;

import model.ThumbnailItem;

public class PresetFragment extends CachedFragment implements ToggleListener, AdapterView.OnItemClickListener {
   public GridView analogGrid;
   public GridView digitalGrid;
   public View rootView;
   public ScrollView scrollView;
   public View selectedView;

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      try {
         ScrollView view = this.scrollView;
         if (view != null) {
            // Only the vertical offset is kept; any failure is dropped, so saving state never
            // throws from here.
            bundle.putInt("ScrollViewY", view.getScrollY());
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void onViewStateRestored(Bundle bundle) {
      super.onViewStateRestored(bundle);
      // Fills the grids before scrolling so the restored offset has content to land in.
      this.onToggled(false);
      if (bundle != null) {
         try {
            if (this.scrollView != null) {
               // A missing key gives 0, which scrolls to the top.
               int scrollY = bundle.getInt("ScrollViewY");
               ScrollView view = this.scrollView;
               // Posted so it runs after the pending layout; a ScrollView clamps scrollTo to its
               // child's size, so scrolling before the grids are measured would stop short.
               view.post(new ScrollRunnable(this, scrollY));
            }
         } catch (Exception e) {
         }
      }
   }

   @Override
   public void onToggled(boolean reload) {
      try {
         ThumbnailAdapter analogAdapter = (ThumbnailAdapter)this.analogGrid.getAdapter();
         // An adapter is built only when absent or when reload asks for it; otherwise the current
         // one is kept.
         if (analogAdapter == null || reload) {
            analogAdapter = new ThumbnailAdapter(this.rootView.getContext(), 0, getPresets(ThumbnailGroup.Analog));
            this.analogGrid.setAdapter(analogAdapter);
         }

         ThumbnailAdapter digitalAdapter = (ThumbnailAdapter)this.digitalGrid.getAdapter();
         if (digitalAdapter == null || reload) {
            digitalAdapter = new ThumbnailAdapter(this.rootView.getContext(), 0, getPresets(ThumbnailGroup.Digital));
            this.digitalGrid.setAdapter(digitalAdapter);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * The level meter looks of one grid, in the order of BoomboxStyle: the LED meters are digital,
    * the needle meters analog.
    */
   public static ArrayList<ThumbnailItem> getPresets(ThumbnailGroup group) {
      ArrayList<ThumbnailItem> presets = new ArrayList<>();
      for (BoomboxStyle style : BoomboxStyle.values()) {
         // Only the two LED styles are digital; every other style, including any added later,
         // lands in the analog grid.
         boolean led = style == BoomboxStyle.LedADL400 || style == BoomboxStyle.LedBoombox;
         if ((led ? ThumbnailGroup.Digital : ThumbnailGroup.Analog) != group) {
            continue;
         }
         // Passes the style's ordinal and the item's index within this group's list; for the
         // digital group the LED styles get 0 and 1 in enum order, whatever their ordinals.
         ThumbnailItem item = new ThumbnailItem(style.ordinal(), 0, 0, style, group, presets.size());
         item.subtitleResId = led ? R.string.preset_digital : R.string.preset_analog;
         switch (style) {
            case LedADL400:
               item.titleResId = R.string.preset_led_adl400;
               break;
            case AnalogWhite:
               item.titleResId = R.string.preset_analog_white;
               break;
            case LedBoombox:
               item.titleResId = R.string.preset_led_boombox;
               break;
            case AnalogDark:
               item.titleResId = R.string.preset_analog_dark;
               break;
            case AnalogBlue:
               item.titleResId = R.string.preset_analog_blue;
               break;
            case AnalogM508:
               item.titleResId = R.string.preset_analog_m508;
               break;
            // Any style not named above gets the F77m title.
            default:
               item.titleResId = R.string.preset_analog_f77m;
               break;
         }
         presets.add(item);
      }
      return presets;
   }

   public void bindViews() {
      try {
         this.scrollView = (ScrollView)this.rootView.findViewById(2131296996);
         this.analogGrid = (GridView)this.rootView.findViewById(2131296624);
         this.analogGrid.setOnItemClickListener(this);
         this.digitalGrid = (GridView)this.rootView.findViewById(2131296630);
         this.digitalGrid.setOnItemClickListener(this);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void selectItem(View view) {
      View previous = this.selectedView;
      // Resets the earlier cell to a transparent background and theme-colored texts; the same view
      // clicked twice is left as is and simply highlighted again.
      if (previous != null && previous != view) {
         previous.setBackgroundColor(0);
         ((TextView)previous.findViewById(2131296706)).setTextColor(ThemeColors.colorPrimary);
         ((TextView)previous.findViewById(2131296702)).setTextColor(ThemeColors.colorPrimary);
      }

      this.selectedView = view;
      // The highlight uses a theme drawable and sets both texts to -1, opaque white as an ARGB
      // int.
      view.setBackground(BitmapRecycler.getThemeDrawable(this.getContext().getTheme(), 2130968786));
      ((TextView)this.selectedView.findViewById(2131296706)).setTextColor(-1);
      ((TextView)this.selectedView.findViewById(2131296702)).setTextColor(-1);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
         ThumbnailItem item = (ThumbnailItem)parent.getItemAtPosition(position);
         // A null item leaves selection and style unchanged.
         if (item != null) {
            this.selectItem(view);
            // The listener is looked up at click time and may be absent; the page switch happens
            // either way.
            PlayerEventListener listener = (PlayerEventListener)AppHelper.findInstance(PlayerEventListener.class);
            if (listener != null) {
               listener.onSettingChanged(item.style);
            }

            if (ActivityTracker.current() != null) {
               ActivityTracker.current().pageHelper.selectPage(1);
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      this.rootView = inflater.inflate(2131493120, container, false);

      try {
         this.bindViews();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      try {
         // One catch covers all four calls, so an error in an earlier one skips the later
         // releases.
         DurationFormatter.release(this.analogGrid);
         DurationFormatter.release(this.digitalGrid);
         BitmapRecycler.releaseViewTree(this.analogGrid);
         BitmapRecycler.releaseViewTree(this.digitalGrid);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      // The base teardown runs after the release, even when it failed.
      super.onDestroyView();
   }
}
