/*
 * Pages a list of image items for a ViewPager and gives each page a click listener. At most one
 * destroyed page is kept in cachedView. instantiateItem takes that page and reuses it only while
 * its holder still has an image view; otherwise it inflates a new page. The items and context
 * fields must be set before the pager asks for pages.
 */
package ui.adapters;

import app.dialogs.PresetPageListener;
import app.media.api.Disposable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

import compat.ColorCompat;
import logging.ErrorLogger;
import items.ImageItem;

public final class ImagePagerAdapter extends PagerAdapter {
    public List<ImageItem> items;
    public PresetPageListener listener;
    public Context context;
    public ViewGroup cachedView;

    /**
     * A null items list counts as zero pages, so the pager does not ask for pages until items is
     * set.
     */
    @Override public final int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override public final void destroyItem(ViewGroup container, int view, Object object) {

        try {

            // The object is the layout that instantiateItem returned for this page.
            ViewGroup layout = (ViewGroup)object;

            //dispose frame layout children
            FrameLayout frameLayout = layout.findViewById(2131296676);
            if (frameLayout != null) {

                ImagePageHolder holder = (ImagePageHolder)frameLayout.getTag();
                if (holder != null &&
                    holder.imageView != null) {

                    frameLayout.removeAllViews();

                    holder.imageView.setImageDrawable(null);
                    // After this the holder has no image view, so the next instantiation inflates
                    // a fresh layout instead of reusing this one.
                    holder.imageView = null;
                }
            }

            // Only the most recently destroyed page is cached; destroying a second page before the
            // next instantiation replaces the first.
            this.cachedView = layout;
            container.removeView(layout);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override public final Object instantiateItem(ViewGroup container, int position) {

        try
        {

        View layout = null;
        ImagePageHolder holder = null;

        // The cache is cleared before use, so one layout is never handed out twice.
        if (this.cachedView != null) {
            layout = this.cachedView;
            this.cachedView = null;
            holder = (ImagePageHolder)layout.getTag();
        }
        // An empty cache, or a cached layout whose tag holds no holder, also leads to a fresh
        // inflation.
        if (holder == null || holder.imageView == null) {
            layout = LayoutInflater
                .from(this.context)
                .inflate(2131493021, container, false);

            holder = new ImagePageHolder();
            holder.imageView = layout.findViewById(2131296662);
            layout.setTag(holder);
        }

        //set image
        ImageItem imageItem = this.items.get(position);
        if (imageItem != null) {

            holder.imageView.setImageDrawable(ColorCompat.DrawableLoader.load(this.context, imageItem.iconId));
            // The listener captures only the position, and ItemClickListener looks up the item in
            // the current list when the page is clicked.
            holder.imageView.setOnClickListener(new ItemClickListener(this, position));

        }

        container.addView(layout);
        return layout;

        } catch (Exception error) {
            ErrorLogger.log(error);
        }
        return null;
    }

    @Override public final boolean isViewFromObject(View view, Object object) {
        // The page root must be a FrameLayout, because this cast fails for any other object type.
        return view == (FrameLayout)object;
    }

    public static final class ImagePageHolder implements Disposable {
        public ImageView imageView;

        public ImagePageHolder() {
        }

        @Override public final void dispose() {
            this.imageView = null;
        }
    }
}
