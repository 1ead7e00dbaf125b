/*
 * Shows the full library as tabbed pages. onCreate applies the saved theme, reads the track id
 * from the launching intent, attaches an AllPagerAdapter and a sliding tab strip to the pager, and
 * reopens the tab stored in PlaybackPrefs. onPause writes the current tab back, so the screen
 * returns to the same page. Under the Carbon theme the tab strip gets a tiled footer bitmap.
 * onDestroy releases the backgrounds of the root view and the tab strip before handing
 * ActivityTracker null.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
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
import com.syterel.compactcassetteplayer.settings.PlaybackPrefs;
import com.syterel.compactcassetteplayer.settings.PlaybackStatus;
import com.syterel.compactcassetteplayer.enums.ThemeType;
import com.syterel.compactcassetteplayer.enums.PageMode;
import com.syterel.compactcassetteplayer.interfaces.PageVisibility;
import com.syterel.compactcassetteplayer.managers.ActivityTracker;

public class ActivityAllContent extends FragmentActivity implements PageVisibility {
	private int trackId = -1;
	private PagerAdapter pagerAdapter;
	private ManagedViewPager pager;
	SlidingTabLayout tabLayout;

	/**
	 * Does nothing unless the active theme is Carbon, and must run after tabLayout is assigned, as
	 * it is in onCreate.
	 */
	private void applyCarbonFooter() {
		if(PlaybackStatus.getTheme() == ThemeType.Carbon) {
			// Any previous background is released before the new drawable replaces it.
			ThemeViews.releaseBackground(tabLayout);

			BitmapFactory.Options bmOpts = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and drops alpha,
			// halving the tile's memory.
			bmOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap footerTile = BitmapFactory.decodeResource(getResources(), R.drawable.xc_footer_tile, bmOpts);
			BitmapDrawable footerDrawable = new BitmapDrawable(getResources(), footerTile);
			// REPEAT on both axes tiles the small bitmap across the whole strip instead of
			// stretching it.
			footerDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			ThemeViews.setBackground(tabLayout, footerDrawable);
		}
	}

	/**
	 * Packs the track id and the FullContent page mode into a new Bundle on each call; trackId is
	 * -1 unless onCreate read one from the intent extras.
	 */
	final Bundle createArguments() {
		Bundle args = new Bundle();
		args.putInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", trackId);
		args.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE", PageMode.FullContent);
		return args;
	}


	@Override
	public void setVisible(boolean value) {
		try {
			if(pagerAdapter instanceof AllPagerAdapter) {
				AllPagerAdapter ap = ((AllPagerAdapter)pagerAdapter);

				for(int i = 0; i < ap.getCount(); i++) {
					Fragment f = ap.getFragment(i);

					if(f instanceof PageVisibility) {
						((PageVisibility)f).setVisible(value);
					}
				}
			}
		}
		catch (Exception ex) {
			AppLog.error("ActivityAllContent", ex);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(PlaybackStatus.getThemeResId());
		setContentView(R.layout.activity_artist_content);

		try {
			ActivityTracker.setActivity(this);

			WindowHelper.configure(this, false);
			ThemeViews.applyTheme(this, (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));

			Bundle args = getIntent().getExtras();
			if(args != null) {
				trackId = args.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID");
			}

			pager = (ManagedViewPager)findViewById(R.id.pager);

			pagerAdapter = new AllPagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			// Restores the tab index that onPause saved with setAllContentPage.
			pager.setCurrentItem(PlaybackPrefs.getAllContentPage());

			tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
			tabLayout.setViewPager(pager);

			applyCarbonFooter();
		}
		catch(Exception ex) {
			AppLog.error("ActivityAllContent", ex);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the background of the layout root, the first child of android.R.id.content.
		ThemeViews.releaseBackground((
				(ViewGroup)((ViewGroup)((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0))
		));

		if(tabLayout != null) {
			ThemeViews.releaseBackground(tabLayout);
			tabLayout.release();
		}

		ActivityTracker.setActivity((ActivityAllContent) null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// If onCreate failed before assigning pager, this throws and is logged, and no page is
			// saved.
			PlaybackPrefs.setAllContentPage(pager.getCurrentItem());
		}
		catch (Exception ex) {
			AppLog.error("ActivityAllContent", ex);
		}
	}
}
