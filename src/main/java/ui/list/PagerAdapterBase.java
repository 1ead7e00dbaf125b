/*
 * Base for fragment pagers whose tabs are the TabInfo entries a subclass adds to items in
 * initItems. getCount follows the size of items. Each fragment is recorded by position when the
 * pager instantiates it and dropped when it is destroyed, so getFragment returns only fragments
 * that currently exist.
 */
package ui.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.tabs.TabInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class PagerAdapterBase extends FragmentPagerAdapter {

    public final ArrayList<TabInfo> items = new ArrayList<>();
    /**
     * Fragments currently attached, keyed by pager position.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<>();
    public final WeakReference<Context> contextRef;

    public PagerAdapterBase(Context context, FragmentManager fm) {
        super(fm);
        contextRef = new WeakReference<>(context);
        // initItems runs inside this constructor, before any subclass field initializers or
        // constructor body, so it may rely only on state set up here.
        initItems();
    }

    public abstract void initItems();

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    public final TabInfo[] getItems() {
        // Returns a new array, so changing the array does not change items.
        return items.toArray(new TabInfo[items.size()]);
    }

    public final Fragment getFragment(int position) {
        // Null for any position not instantiated or already destroyed.
        return fragments.get(position);
    }
}
