/*
 * Shows a track's album content as tabbed pages. onCreate applies the saved theme, reads the track
 * id from the launching intent, and attaches an AlbumPagerAdapter and a sliding tab strip to the
 * pager. createArguments pairs that id with the ContentByAlbum page mode, and setVisible passes
 * visibility changes on to each page fragment. The activity registers itself with ActivityTracker
 * on create and hands it null on destroy.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Views.Containers.ManagedViewPager;
import com.syterel.compactcassetteplayer.Views.SlidingTabStrip.SlidingTabLayout;
import com.syterel.compactcassetteplayer.AppLog;
import com.syterel.compactcassetteplayer.helpers.ThemeViews;
import com.syterel.compactcassetteplayer.helpers.WindowHelper;
import com.syterel.compactcassetteplayer.settings.PlaybackStatus;
import com.syterel.compactcassetteplayer.enums.PageMode;
import com.syterel.compactcassetteplayer.interfaces.PageVisibility;
import com.syterel.compactcassetteplayer.managers.ActivityTracker;

public class ActivityAlbumContent extends FragmentActivity implements PageVisibility {
	/**
	 * Stays -1 when the intent has no extras; if extras exist without the key, Bundle.getInt
	 * yields 0 instead.
	 */
	private int trackId = -1;
	private PagerAdapter pagerAdapter;
	private ManagedViewPager pager;
	SlidingTabLayout tabLayout;


	final Bundle createArguments() {
		Bundle args = new Bundle();
		args.putInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", trackId);
		args.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE", PageMode.ContentByAlbum);
		return args;
	}


	@Override
	public void setVisible(boolean value) {
		try {
			// Only an AlbumPagerAdapter exposes getFragment; before onCreate sets the adapter this
			// test fails and nothing is forwarded.
			if(pagerAdapter instanceof AlbumPagerAdapter) {
				AlbumPagerAdapter ap = ((AlbumPagerAdapter)pagerAdapter);

				for(int i = 0; i < ap.getCount(); i++) {
					Fragment f = ap.getFragment(i);

					// Positions whose fragment is null or does not implement PageVisibility are
					// skipped.
					if(f instanceof PageVisibility) {
						((PageVisibility)f).setVisible(value);
					}
				}
			}
		}
		catch (Exception ex) {
			AppLog.error("ActivityAlbumContent", ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView so the layout inflates with the chosen
		// theme's attributes.
		setTheme(PlaybackStatus.getThemeResId());
		setContentView(R.layout.activity_album_content);

		try {
			ActivityTracker.setActivity(this);

			WindowHelper.configure(this, false);
			// The first child of android.R.id.content is the root of the inflated layout, and that
			// root is what gets themed.
			ThemeViews.applyTheme(this, (ViewGroup) ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));

			Bundle args = getIntent().getExtras();
			if(args != null) {
				trackId = args.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID");
			}

			pager = (ManagedViewPager)findViewById(R.id.pager);

			pagerAdapter = new AlbumPagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			// Always opens on the first tab; this screen reads no saved page index.
			pager.setCurrentItem(0);

			tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
			tabLayout.setViewPager(pager);
		}
		catch(Exception ex) {
			AppLog.error("ActivityAlbumContent", ex);
		}
	}

	@Override
	public void onDestroy() {
		// tabLayout is still null if onCreate threw before assigning it.
		if(tabLayout != null) {
			tabLayout.release();
		}

		ActivityTracker.setActivity((ActivityAlbumContent) null);
		super.onDestroy();
	}
}
