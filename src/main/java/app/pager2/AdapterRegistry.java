/*
 * Keeps a position-indexed map of the fragments this FragmentPagerAdapter currently has attached,
 * so other code can reach a live page fragment by index. instantiateItem adds an entry and
 * destroyItem removes it.
 */
package app.pager2;

import app.ads.ListenerHolder;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class AdapterRegistry extends FragmentPagerAdapter {
    // Pagers that want to hear which page index is being built (see MainPagerAdapter.getItem).
    public static final Placeholder placeholder = new Placeholder();
    

    /**
     * Holds only pages between instantiateItem and destroyItem; a lookup for any other position
     * returns null.
     */
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public AdapterRegistry(FragmentManager fm) {
        super(fm);
    }

    /**
     * Final and empty, so neither this adapter nor a subclass restores anything from the saved
     * parcel.
     */
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {}

    @Override
    public final void destroyItem(ViewGroup pager, int position, Object itm) {
        // Removed before the superclass detaches the fragment, so the map never points at a
        // destroyed page.
        fragments.remove(position);
        super.destroyItem(pager, position, itm);
    }

    @Override
    public final Object instantiateItem(ViewGroup pager, int position) {
        Fragment f = (Fragment) super.instantiateItem(pager, position);
        fragments.put(position, f);

        return f;
    }

    
    public static final class Placeholder extends ListenerHolder {
        public Placeholder() {
            super(0);
        }
    }
}
