package app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import app.ads.ListenerHolder;

/**
 * List that screens with a selection mode register with, to be told when the list asks for the
 * mode to be switched.
 */
public abstract class SelectionHost extends ListView {

    public interface SelectionListener {
        void onSelectionToggle();
    }

    /**
     * Final and made with the list, so every screen registers with the same holder for the list's
     * whole lifetime.
     */
    public final ListenerHolder<SelectionListener> listeners = new ListenerHolder<>(0);

    public SelectionHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
