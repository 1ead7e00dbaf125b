/*
 * Hosts the settings pager inside a fragment. It builds the view from a layout chosen by playlist
 * side, attaches an adapter and a tab indicator, hands a grip view to the main activity's pager,
 * and restores the last page. The selected page lives in PlaybackPrefs: it is read from
 * preferences until the loaded flag is set, and written back on every pause. The current page
 * decides whether the main pager's grip is enabled. Failures at each step are logged rather than
 * thrown, so a partly built view can still be returned.
 */
package ui.pager;

import app.ui.PagedShowcaseActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.syterel.compactcassetteplayer.R;

import com.syterel.views.Views.Containers.GripViewPager;
import com.syterel.views.Views.Containers.ManagedViewPager;

import app.listener.ToggleListener;

import app.library.ui2.CachedFragment;

import app.tabs.PagerIndicator;

import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;

import app.ui2.DisplayLayoutHelper;

import logging.ErrorLogger;
import app.tracking.ActivityTracker;
import app.graphics.BitmapRecycler;

public class PageSettingsFragment extends CachedFragment implements ToggleListener, ViewPager.OnPageChangeListener, View.OnClickListener {

	public View rootView;
	public ManagedViewPager pager;
	public PageSettingsAdapter adapter;
	public PagerIndicator indicator;

	/**
	 * Saves nothing. The page survives through the preference written in onPause instead.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState)
	{}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The alternate layout is used when the playlist sits on the right, matching the mirrored
		// page order in the adapter.
		rootView = inflater.inflate(SettingsPrefs.isPlaylistOnRight() ? R.layout.pager_settings_alt : R.layout.pager_settings, container, false);

		try {
			rootView.setOnTouchListener(new ConsumingTouchListener());
		} 
		catch (Exception e) {
			try {
				ErrorLogger.log(e);
			}
			catch (Exception e2) {
				ErrorLogger.log(e2);
			}
		}

		try {
			BitmapRecycler.applyBackground(requireActivity(), rootView);

			pager = rootView.findViewById(R.id.pager);
			pager.addOnPageChangeListener(this);

			// The adapter must be attached before setCurrentItem, or the saved page has nothing to
			// select.
			// The tab fragments are children of this fragment, so they go with its view.
			adapter = new PageSettingsAdapter(requireContext(), getChildFragmentManager());
			pager.setAdapter(adapter);
			// The saved page is read once and then kept in memory
			if (!PlaybackPrefs.pageSettingsLoaded) {
				// With no stored value, the pager opens on page 3.
				PlaybackPrefs.pageSettings = PlaybackPrefs.preferences.getInt("PageSettings", 3);
				PlaybackPrefs.pageSettingsLoaded = true;
			}
			pager.setCurrentItem(PlaybackPrefs.pageSettings);

			indicator = (PagerIndicator) rootView.findViewById(R.id.pagerTitleStrip);
			indicator.setViewPager(pager);

			DisplayLayoutHelper.adjustSmallScreenHeight(requireActivity(), rootView);

			try {
				View view = rootView.findViewById(R.id.grip_view);

				// The grip view goes to the main activity's pager only when that pager is a
				// GripViewPager and this layout has a grip view. Failures here are logged without
				// undoing the pager setup above.
				PagedShowcaseActivity activity = ActivityTracker.current();
				GripViewPager gvp = null;
				Object mainPager = activity != null ? activity.pager : null;
				if (mainPager instanceof GripViewPager) {
                    gvp = (GripViewPager) mainPager;
                }

				if (view != null && gvp != null) {
                    gvp.setGripView(view);
                }
			} 
			catch (Exception e) {
				ErrorLogger.log(e);
			}
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}

		return rootView;
	}

	@Override
	public final void onToggled(boolean isChecked)
	{}

	public final void goToPage(int page2)
	{
		try {
			// Valid pages are 0 to 3. Any other value throws, and the exception is caught and
			// logged, so the page stays unchanged.
			if (page2 < 0 || page2 >= 4) {
                throw new IndexOutOfBoundsException();
            }

			// Selecting the page that is already current is skipped, so no page change is
			// triggered.
			if (page2 != pager.getCurrentItem()) {
                pager.setCurrentItem(page2);
            }
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onPageSelected(int page2) {
		// Example: with four tabs, selecting page 3 leaves enabled false, while pages 0 to 2 set
		// it true.
		boolean enabled = false;

		try {
			// The grip stays off on the last page and while there is no adapter
			if (adapter != null && page2 != adapter.items.size() - 1) {
                enabled = true;
            }

			try {
				PagedShowcaseActivity activity = ActivityTracker.current();
				GripViewPager gvp = null;
				Object mainPager = activity != null ? activity.pager : null;
				if (mainPager instanceof GripViewPager) {
                    gvp = (GripViewPager) mainPager;
                }

				// With no current activity, or a main pager of another type, the grip is left as
				// it was.
				if (gvp != null) {
                    gvp.setGripEnabled(enabled);
                }
			} 
			catch (Exception e) {
				ErrorLogger.log(e);
			}
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{}
	@Override
	public final void onPageScrollStateChanged(int state)
	{}
	@Override
	public final void onClick(View arg0)
	{}

	@Override
	public final void onPause() {
		super.onPause();

		try {
			// Memory and the loaded flag are updated together, so the next onCreateView uses this
			// page without rereading preferences. apply writes the preference asynchronously. If
			// the view was never built, pager is null, and the resulting exception is logged.
			int page = PlaybackPrefs.pageSettings = pager.getCurrentItem();
			PlaybackPrefs.pageSettingsLoaded = true;
			SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
			editor.putInt("PageSettings", page);
			editor.apply();
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onDestroyView() {
		try {
			// Bitmaps of the whole view tree are released before the indicator is released and
			// disposed. super.onDestroyView still runs afterwards even if this cleanup fails.
			BitmapRecycler.releaseViewTree(rootView);

			if (indicator != null) {
				BitmapRecycler.releaseViewTree((View) indicator);
				indicator.dispose();
			}
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}

		super.onDestroyView();
	}
}
