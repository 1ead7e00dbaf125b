/*
 * Shows the songs of one album in a single-tab pager. onCreate reads a music id from the launching
 * intent, builds the adapter, attaches it to the pager and then links the pager to the sliding tab
 * strip. The adapter creates a PageSongs fragment on demand, hands it a bundle with that id and
 * PageMode.ContentByAlbum, and keeps a position-to-fragment map of the pages that are currently
 * live.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.Adapters.HeaderPagerAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer.Views.SlidingTabHeader;
import com.syterel.compactcassetteplayer.Views.SlidingTabLayout;

public class ActivityAlbumContent extends FragmentActivity {
	private static final String TAG = "ActivityAlbumContent";
	private static final int NUM_PAGES = 1;

	private Activity parentActivity;
	/**
	 * Stays -1 when the intent has no extras at all; Bundle.getInt gives 0 when extras exist but
	 * lack the key, so either value can reach the page.
	 */
	private int mMusicId = -1;

	private ManagedViewPager mPager;
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_content);
		try {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				mMusicId = b.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID");
			}

			// Instantiate a ViewPager and a PagerAdapter.
			mPager = (ManagedViewPager) findViewById(R.id.pager);
			// The adapter reads string resources in its field initializer, so it is created here,
			// after the activity exists.
			mPagerAdapter = new SlidingTabPagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);
			// ViewPager clamps the item into 0..count-1, so with one page any stored playlist page
			// index ends up on page 0.
			mPager.setCurrentItem(UserSettings.getPagePlaylist());

			SlidingTabLayout slidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
			// Linked only after the pager has its adapter, so the tab strip sees the page count.
			slidingTabLayout.setViewPager(mPager);
		}
		catch (Exception ex) {
			// Any failure in the setup above goes to ErrorBox.Show and the activity stays open
			// with whatever was built so far.
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Builds a new bundle on each call so every page gets its own arguments; it carries the id
	 * captured in onCreate, so pages must be created after that.
	 */
	private Bundle getBundle() {
		Bundle args = new Bundle();
		args.putInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", mMusicId);
		args.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE", PageMode.ContentByAlbum);
		return args;
	}

	private class SlidingTabPagerAdapter extends HeaderPagerAdapter {
		private SlidingTabHeader[] headers = {
			new SlidingTabHeader(getResources().getString(R.string.page_songs), R.drawable.ic_songs, R.drawable.ic_songs_x),
		};

		/**
		 * Position to attached fragment, filled in instantiateItem and cleared in destroyItem.
		 */
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

		public SlidingTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			try {
				// Only position 0 exists; other positions return null, as does an exception while
				// building the page.
				if (position == 0) {
					PageSongs songs = new PageSongs();
					songs.setArguments(getBundle());
					return songs;
				}
				return null;
			}
			catch (Exception ex) {
				ErrorBox.Show(ex);
				return null;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns either a new fragment from getItem or one the fragment
			// manager already holds, so recording here covers both.
			Fragment fragment = (Fragment)super.instantiateItem(container, position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed first so getRegisteredFragment stops returning a page once it is being
			// destroyed.
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		/**
		 * Null for any position with no live fragment.
		 */
		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

		@Override
		public SlidingTabHeader[] getHeaders() { return headers; }

		@Override
		public SlidingTabHeader getHeader(int position) { return headers[position]; }

	}
}
