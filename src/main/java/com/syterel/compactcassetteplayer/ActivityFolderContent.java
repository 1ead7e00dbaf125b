/*
 * Shows the songs of one folder on a single-page tabbed pager. onCreate reads the folder path from
 * the launching intent, builds the adapter and hands the pager to the sliding tab strip. The
 * adapter's only page is a PageSongs fragment whose arguments, built by getBundle, carry that path
 * and the ContentByFolder page mode. Instantiated fragments are tracked by position for lookup,
 * and onDestroy disposes the tab strip.
 */
package com.syterel.compactcassetteplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.Adapters.HeaderPagerAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.ImageHelper;
import com.syterel.compactcassetteplayer.Enums.PageMode;
import com.syterel.compactcassetteplayer.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer.Views.SlidingTabHeader;
import com.syterel.compactcassetteplayer.Views.SlidingTabLayout;

public class ActivityFolderContent extends FragmentActivity {
	private static final int NUM_PAGES = 1;
	private ManagedViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private String mFolderPath = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the views inflated from the layout
		// pick it up.
		setTheme(UserSettings.getThemeResource());
		setContentView(R.layout.activity_folder_content);

		try {
			// The first child of the content frame is the root of the inflated layout, and it
			// receives the default background.
			ViewGroup rootView = (ViewGroup) ((ViewGroup) this
					.findViewById(android.R.id.content)).getChildAt(0);
			ImageHelper.setDefaultBackground(this, rootView);

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// mFolderPath keeps its empty default only when the intent has no extras at all;
				// with extras but no such key, getString yields null.
				mFolderPath = extras
						.getString("com.syterel.compactcassetteplayer.KEY_FOLDER_PATH");
			}

			mPager = (ManagedViewPager) findViewById(R.id.pager);
			mPagerAdapter = new SlidingTabPagerAdapter(
					getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);
			mPager.setCurrentItem(0);

			// Give the SlidingTabLayout the ViewPager
			slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
			// The strip is kept in a field so that onDestroy can dispose it.
			slidingTabLayout.setViewPager(mPager);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Each call builds a fresh bundle, so every fragment gets its own arguments; the path is read
	 * at call time, so mFolderPath must be set before the pager asks for pages.
	 */
	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("com.syterel.compactcassetteplayer.KEY_FOLDER_PATH", mFolderPath);
		bundle.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE",
				PageMode.ContentByFolder);
		return bundle;
	}

	private class SlidingTabPagerAdapter extends HeaderPagerAdapter {
		/**
		 * There is one header per page, indexed by position, so it must stay in step with
		 * NUM_PAGES; getHeader throws for any position past the array.
		 */
		private SlidingTabHeader[] headers = new SlidingTabHeader[] {
				new SlidingTabHeader(getResources().getString(
						R.string.page_songs), R.drawable.ic_songs,
						R.drawable.ic_songs_x), };
		/**
		 * Filled by instantiateItem and emptied by destroyItem, so it holds only the pages
		 * currently attached.
		 */
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

		public SlidingTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			try {
				// Any position other than 0 yields null.
				if (position == 0) {
					result = new PageSongs();
					result.setArguments(getBundle());
				}
			} catch (Exception ex) {
				ErrorBox.Show(ex);
				result = null;
			}
			return result;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// Whatever super returns is stored, so getRegisteredFragment gives the live instance
			// for that position until destroyItem removes it.
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

		@Override
		public SlidingTabHeader[] getHeaders() {
			return headers;
		}

		@Override
		public SlidingTabHeader getHeader(int position) {
			return headers[position];
		}
	}

	SlidingTabLayout slidingTabLayout;
	@Override
	public void onDestroy() {
		// Null when onCreate failed before the strip was looked up.
		if (slidingTabLayout != null) {
			slidingTabLayout.dispose();
		}
		super.onDestroy();
	}
}
