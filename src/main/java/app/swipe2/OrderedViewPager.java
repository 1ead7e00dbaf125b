/*
 * Records the order in which page indices are selected, in batches of three, and uses it to change
 * the order in which the pager draws its children.
 */
package app.swipe2;

import android.content.Context;
import android.util.AttributeSet;

import app.listener.IndexCallback;

import com.syterel.views.Views.Containers.ManagedViewPager;

import java.util.ArrayList;

public class OrderedViewPager extends ManagedViewPager implements IndexCallback {
    
    /**
     * After three selections, the next one clears the list and starts a new batch with that index.
     */
    public final ArrayList<Integer> pageOrder = new ArrayList<>();

    public OrderedViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final int getChildDrawingOrder(int max, int index) {
        // Reordering applies only when the recorded count matches the child count; with [2, 0, 1]
        // and three children, drawing slots 0, 1 and 2 get children 0, 2 and 1.
        if ((pageOrder.size() != max) || (max <= 1)) {
            return index;
        } else {
            switch (index) {
                case 0:
                    return pageOrder.get(1);
                case 1:
                    return pageOrder.get(0);
                default:
                    return pageOrder.get(index);
            }
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        if (pageOrder.size() == 3) {
            pageOrder.clear();
            pageOrder.add(Integer.valueOf(index));
        } else {
            pageOrder.add(Integer.valueOf(index));
        }
    }
    
}
