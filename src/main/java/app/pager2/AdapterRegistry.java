package app.pager2;

import app.ads.ListenerHolder;

import pager.PagerLayout;

import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.E_2;
import androidx.fragment.app.O_2;
import androidx.fragment.app.l_2;

/**
 * Keeps a position-to-fragment map next to the parent adapter so live pages can be looked up by
 * index.
 */
public abstract class AdapterRegistry extends O_2 {
    public static final Placeholder placeholder = new Placeholder();
    

    public SparseArray<l_2> fragments;

    public AdapterRegistry(E_2 fm) {
        super(fm);
    }

    @Override
    public final void f(Parcelable parcelable, ClassLoader classLoader) {}

    @Override
    public final void a(PagerLayout pager, int position, Object itm) {
        // The entry goes before the parent destroys the item, so the map never points at a page
        // being torn down.
        fragments.remove(position);
        super.a(pager, position, itm);
    }

    @Override
    public final Object d(PagerLayout pager, int position) {
        l_2 f = (l_2) super.d(pager, position);
        // Replaces any fragment already stored at this position.
        fragments.put(position, f);

        return f;
    }

    
    public static final class Placeholder extends ListenerHolder {
        public Placeholder() {
            super(0);
        }
    }
}
