/*
 * Shows a track's artist content as tabbed pages. onCreate applies the saved theme, reads the
 * track id from the launching intent, attaches an ArtistPagerAdapter and a sliding tab strip to
 * the pager, and reopens the tab stored in PlaybackPrefs, which onPause updates. createArguments
 * pairs the track id with the ContentByArtist page mode. Under the Carbon theme the tab strip gets
 * a tiled footer bitmap. onDestroy releases the root and tab strip backgrounds and hands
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

public class ActivityArtistContent extends FragmentActivity implements PageVisibility {
	private int trackId = -1;
	private PagerAdapter pagerAdapter;
	private ManagedViewPager pager;
	SlidingTabLayout tabLayout;

	/**
	 * Only the Carbon theme gets the tiled footer; under other themes this method leaves the tab
	 * strip untouched.
	 */
	private void applyCarbonFooter() {
		if(PlaybackStatus.getTheme() == ThemeType.Carbon) {
			ThemeViews.releaseBackground(tabLayout);

			BitmapFactory.Options bmOpts = new BitmapFactory.Options();
			// RGB_565 keeps two bytes per pixel with no alpha, half the memory of ARGB_8888.
			bmOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap footerTile = BitmapFactory.decodeResource(getResources(), R.drawable.xc_footer_tile, bmOpts);
			BitmapDrawable footerDrawable = new BitmapDrawable(getResources(), footerTile);
			// Tiles the bitmap in both directions so it fills the strip at any size.
			footerDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			ThemeViews.setBackground(tabLayout, footerDrawable);
		}
	}

	/**
	 * With no intent extras the Bundle carries -1; with extras lacking the key it carries 0, since
	 * Bundle.getInt returns 0 for a missing key.
	 */
	final Bundle createArguments() {
		Bundle args = new Bundle();
		args.putInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID", trackId);
		args.putSerializable("com.syterel.compactcassetteplayer.KEY_PAGE_MODE", PageMode.ContentByArtist);
		return args;
	}


	/**
	 * Через данный интерфейс до каждого фрагмента страницы доносится
	 * информация о том, отображается фрагмент пользователю или нет.
	 */
	@Override
	public void setVisible(boolean value) {
		// Forwarding only works once onCreate has created an ArtistPagerAdapter; a null or other
		// adapter fails the instanceof test and nothing happens. Pages whose fragment is null or
		// lacks PageVisibility are skipped.
		try {
			if(pagerAdapter instanceof ArtistPagerAdapter) {
				ArtistPagerAdapter ap = ((ArtistPagerAdapter)pagerAdapter);

				for(int i = 0; i < ap.getCount(); i++) {
					Fragment f = ap.getFragment(i);

					if(f instanceof PageVisibility) {
						((PageVisibility)f).setVisible(value);
					}
				}
			}
		}
		catch (Exception ex) {
			AppLog.error("ActivityArtistContent", ex);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before setContentView so the inflated views pick up the chosen theme.
		setTheme(PlaybackStatus.getThemeResId());
		setContentView(R.layout.activity_artist_content);

		try {
			ActivityTracker.setActivity(this);

			WindowHelper.configure(this, false);
			ThemeViews.applyTheme(this, (ViewGroup) ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));

			Bundle args = getIntent().getExtras();
			if(args != null) {
				trackId = args.getInt("com.syterel.compactcassetteplayer.KEY_TRACK_MUSIC_ID");
			}

			pager = (ManagedViewPager)findViewById(R.id.pager);

			pagerAdapter = new ArtistPagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			// Reopens the tab index that onPause stores with setArtistContentPage.
			pager.setCurrentItem(PlaybackPrefs.getArtistContentPage());

			tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
			tabLayout.setViewPager(pager);

			// Runs after tabLayout is assigned, since the footer is drawn on it.
			applyCarbonFooter();
		}
		catch(Exception ex) {
			AppLog.error("ActivityArtistContent", ex);
		}
	}

	@Override
	public void onDestroy() {
		ThemeViews.releaseBackground(
				((ViewGroup)((ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0)))
		);

		// tabLayout is null if onCreate threw before reaching its assignment, so its cleanup is
		// skipped.
		if(tabLayout != null) {
			ThemeViews.releaseBackground(tabLayout);
			tabLayout.release();
		}

		ActivityTracker.setActivity((ActivityArtistContent)null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// A null pager left by a failed onCreate throws here, and the error is logged instead
			// of the page being saved.
			PlaybackPrefs.setArtistContentPage(pager.getCurrentItem());
		}
		catch (Exception ex) {
			AppLog.error("ActivityArtistContent", ex);
		}
	}
}
