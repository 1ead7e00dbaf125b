/*
 * Shows an artist's content in a two-tab pager, songs first and albums second. onCreate takes a
 * music id from the launching intent, builds the adapter, sets it on the pager, opens the first
 * tab and links the pager to the sliding tab strip. The adapter builds each page fragment when
 * first asked, passing a bundle with the id and PageMode.ContentByArtist, and tracks which
 * fragments are live by position.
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
import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Views.ManagedViewPager;
import com.syterel.compactcassetteplayer.Views.SlidingTabHeader;
import com.syterel.compactcassetteplayer.Views.SlidingTabLayout;

public class ActivityArtistContent extends FragmentActivity {
	private static final String TAG = "ActivityArtistContent";
	private static final int NUM_PAGES = 2;

	/**
	 * Remains -1 if the intent carries no extras; if extras exist without the key, Bundle.getInt
	 * returns 0 instead.
	 */
	private int mMusicId = -1;

	private ManagedViewPager mPager;
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_content);
		try {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				mMusicId = b.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID");
			}

			// Instantiate a ViewPager and a PagerAdapter.
			mPager = (ManagedViewPager) findViewById(R.id.pager);
			// Created inside onCreate because its headers field calls getResources when the
			// adapter is constructed.
			mPagerAdapter = new SlidingTabPagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);
			// Always opens on the songs tab, unlike the album screen which restores a saved page.
			mPager.setCurrentItem(0);

			SlidingTabLayout slidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
			// Done after setAdapter so the tab strip is given a pager that already knows its two
			// pages.
			slidingTabLayout.setViewPager(mPager);
		}
		catch (Exception ex) {
			// Setup errors are handed to ErrorBox.Show; the activity is not finished.
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Both pages receive an equal but separate bundle built from the id read in onCreate.
	 */
	private Bundle getBundle() {
		Bundle args = new Bundle();
		args.putInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", mMusicId);
		args.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE", PageMode.ContentByArtist);
		return args;
	}

	private class SlidingTabPagerAdapter extends HeaderPagerAdapter {
		private SlidingTabHeader[] headers = {
			new SlidingTabHeader(getResources().getString(R.string.page_songs), R.drawable.ic_songs, R.drawable.ic_songs_x),
			new SlidingTabHeader(getResources().getString(R.string.page_albums), R.drawable.ic_albums, R.drawable.ic_albums_x),
		};

		/**
		 * Filled by instantiateItem and emptied by destroyItem, so it holds only attached pages.
		 */
		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

		public SlidingTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			try {
				// Position 0 yields PageSongs and 1 yields PageAlbums, each with the artist
				// bundle; any other position, or a thrown exception, yields null.
				if (position == 0) {
					PageSongs songs = new PageSongs();
					songs.setArguments(getBundle());
					return songs;
				}
				else if (position == 1) {
					PageAlbums albums = new PageAlbums();
					albums.setArguments(getBundle());
					return albums;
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
			// Recording after super catches both freshly built fragments and ones restored by the
			// fragment manager.
			Fragment fragment = (Fragment)super.instantiateItem(container, position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropped from the map before the superclass tears the page down.
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		/**
		 * Returns null when the page at that position is not attached.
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
