package app.tabs;

import app.media.api.Disposable;
import androidx.viewpager.widget.ViewPager;

/**
 * Indicator bound to a PagerView; extends Disposable so owners can release it when the pager goes
 * away.
 */
public interface PagerIndicator extends Disposable {

	/**
	 * <p>Set a new page change listener for the indicator.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Bind the indicator to the {@code ViewPager}.
	 */
	void setViewPager(ViewPager view);
}
