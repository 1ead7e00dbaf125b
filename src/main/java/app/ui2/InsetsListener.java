package app.ui2;

import android.view.View;

import java.io.IOException;

import app.base.SystemUiActivity;

import callbacks.CallbackList;

import compat.graphics.Insets;
import compat.view.OnApplyListener;
import compat.view.WindowInsetsCompat;

import events.Event;
import events.ResultHolder;

import graphics.BitmapRecycler;

import loading.LoadCallback;
import loading.Owner;

import logging.ErrorLogger;

import session.PlaybackSession;

import state.StateConsumer;

/**
 * One class for three callbacks; targetObject holds a different type for each, matching the
 * constructor used.
 */
public final class InsetsListener implements OnApplyListener, CallbackList.ViewCallback, CallbackList.LifecycleListener {
    public final Object targetObject;

    public InsetsListener(Object context) {
        this.targetObject = context;
    }

    /**
     * Only the callback is kept; the other arguments are ignored.
     */
    public InsetsListener(StateConsumer.StateHolder stateHolder, Owner owner, LoadCallback loadCallback, IOException exception, boolean flag) {
        this.targetObject = loadCallback;
    }

    // OnApplyListener
    @Override
    public WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        final SystemUiActivity activity = (SystemUiActivity) this.targetObject;
        try {
            // Mask 7 combines status bar, navigation bar and caption bar insets in
            // WindowInsetsCompat.Type.
            Insets insets = windowInsetsCompat.impl.getInsets(7);
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // The view is painted in the theme's status bar color so the padded area matches it.
            view.setBackgroundColor(BitmapRecycler.resolveColor(activity.getTheme(), android.R.attr.statusBarColor));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The insets are returned unconsumed so child views also receive them.
        return windowInsetsCompat;
    }

    // CallbackList.LifecycleListener
    @Override
    public void handleEvent(Object abstractLifecycle, Event event) {
        ResultHolder holder = (ResultHolder) abstractLifecycle;
        ((PlaybackSession) this.targetObject).getClass();
        holder.getClass();
    }

    // CallbackList.ViewCallback
    @Override
    public void accept(Object obj) {
        StateConsumer bind = (StateConsumer) obj;
        bind.consume((LoadCallback) this.targetObject);
    }

}
