/*
 * Builds and drops the pages of the impression dialog as the ViewPager asks. instantiateItem
 * makes, draws and records a view; destroyItem removes, unrecords and disposes it; setPrimaryItem
 * tracks the shown page. context, loader, items and views must be set first.
 */
package app.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.impressions.ImpressionItem;
import app.ui.card.CardLoader;
import app.views.ImpressionView;

/**
 * The pages of the impression share dialog, one ImpressionView per item. views is indexed by page
 * and holds null for a page not made yet.
 */
public final class ImpressionPagerAdapter extends PagerAdapter {

    public ArrayList<ImpressionView> views;
    public ImpressionView currentItem;
    public Context context;
    public CardLoader loader;
    public ArrayList<ImpressionItem> items;

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImpressionView view = new ImpressionView(context, loader, items.get(position));
        // 3 sets bits 1 and 2, so the card is made and drawn, without the fade-in.
        view.update((byte) 3);
        container.addView(view);
        // Pads with nulls so set can reach position; for position 2 on an empty list, three nulls
        // are added.
        while (views.size() <= position) {
            views.add(null);
        }
        views.set(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImpressionView view = (ImpressionView) object;
        container.removeView(view);
        views.set(position, null);
        view.dispose();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentItem = (ImpressionView) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
