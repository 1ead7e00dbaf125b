package app.ui.player;

import app.services.StringResolver;

import app.util.DurationFormatter;

import app.model.Category;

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

import app.activity.ActivityTracker;

import app.logging.ErrorLogger;

import app.graphics.BitmapRecycler;

import app.items.ThumbnailItem;

public class PresetFragment extends CachedFragment implements ToggleListener, AdapterView.OnItemClickListener {
   public GridView analogGrid;
   public GridView digitalGrid;
   public View rootView;
   public ScrollView scrollView;
   public View selectedView;

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      // Any failure while saving is swallowed, so only the scroll offset can be lost, and the rest
      // of the state is kept.
      try {
         ScrollView view = this.scrollView;
         if (view != null) {
            bundle.putInt("ScrollViewY", view.getScrollY());
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void onViewStateRestored(Bundle bundle) {
      // Adapters are filled before the scroll is restored, so the content has height to scroll
      // into.
      this.onToggled(false);
      if (bundle != null) {
         try {
            if (this.scrollView != null) {
               // A missing key gives 0, which scrolls to the top.
               int scrollY = bundle.getInt("ScrollViewY");
               ScrollView view = this.scrollView;
               // Posted rather than applied at once, so the scroll runs after the view has been
               // laid out.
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
         // An existing adapter is kept unless reload is true, so a restore with false does not
         // rebuild the grids.
         if (analogAdapter == null || reload) {
            analogAdapter = new ThumbnailAdapter(this.rootView.getContext(), 0, StringResolver.instance.getItems(Category.Analog));
            this.analogGrid.setAdapter(analogAdapter);
         }

         ThumbnailAdapter digitalAdapter = (ThumbnailAdapter)this.digitalGrid.getAdapter();
         if (digitalAdapter == null || reload) {
            digitalAdapter = new ThumbnailAdapter(this.rootView.getContext(), 0, StringResolver.instance.getItems(Category.Digital));
            this.digitalGrid.setAdapter(digitalAdapter);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Relies on rootView having been inflated, and a missing view ends the binding early; the error
    * is logged.
    */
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
      // Resets the old item only when it is a different view, so clicking the same item again
      // keeps its highlight.
      if (previous != null && previous != view) {
         previous.setBackgroundColor(0);
         ((TextView)previous.findViewById(2131296706)).setTextColor(ThemeColors.colorPrimary);
         ((TextView)previous.findViewById(2131296702)).setTextColor(ThemeColors.colorPrimary);
      }

      this.selectedView = view;
      view.setBackground(BitmapRecycler.getDrawable(this.getContext().getTheme(), 2130968786));
      ((TextView)this.selectedView.findViewById(2131296706)).setTextColor(-1);
      ((TextView)this.selectedView.findViewById(2131296702)).setTextColor(-1);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
         ThumbnailItem item = (ThumbnailItem)parent.getItemAtPosition(position);
         // A null item leaves the selection, listener and navigation untouched.
         if (item != null) {
            this.selectItem(view);
            PlayerEventListener listener = (PlayerEventListener)AppHelper.findInstance(PlayerEventListener.class);
            if (listener != null) {
               listener.onSettingChanged(item.setting);
            }

            // Navigation happens after the setting is sent, so the listener sees the change before
            // the screen switches.
            if (ActivityTracker.getInstance() != null) {
               ActivityTracker.getInstance().navigator.navigateTo(1);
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
         DurationFormatter.release(this.analogGrid);
         DurationFormatter.release(this.digitalGrid);
         BitmapRecycler.recycle(this.analogGrid);
         BitmapRecycler.recycle(this.digitalGrid);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      // Set directly to satisfy the framework's check that the super call happened, because
      // super.onDestroyView is not called.
      this.mCalled = true;
   }
}
