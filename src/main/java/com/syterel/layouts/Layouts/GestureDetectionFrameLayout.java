/*
 * A FrameLayout that watches touches on their way to its children and turns a mostly vertical
 * swipe into an action. A downward swipe of more than 50 dp opens the system notification panel,
 * and an upward swipe of more than 25 dp calls every OnSwipeUpListener in the shared static set.
 * The constructor fills a GestureState with a resource id and up to two view ids read from XML
 * attributes. On each ACTION_DOWN that state is attached to this layout and decides whether the
 * touch may start a swipe. touchStart carries the start point from down to up or cancel, and
 * unless a swipe is consumed the event goes on to the superclass.
 */
package com.syterel.layouts.Layouts;

import com.syterel.layouts.R;

import app.ads.ListenerHolder;

import app.core.CommonUtils;

import app.settings.SettingsPrefs;


import app.base.SystemUiActivity;

import app.gesture.BaseFrameLayout;
import app.gesture.GestureState;

import logging.ErrorLogger;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

public class GestureDetectionFrameLayout extends BaseFrameLayout {
    public interface OnSwipeUpListener { void onSwipeUp(); }

    /**
     * Static, so every instance of this layout notifies the same listeners; its list is read as
     * OnSwipeUpListener objects when an upward swipe ends.
     */
    public static final SwipeListenerSet panelListeners = new SwipeListenerSet();

    public static final class SwipeListenerSet extends ListenerHolder {
        public SwipeListenerSet() {
            super(0);
        }
    }

    public GestureState gestureState;
    /**
     * Start point in view pixels of an accepted ACTION_DOWN, or null; while it is null, up and
     * cancel events do nothing.
     */
    public PointF touchStart;
    /**
     * Pixels per dp, used to scale the swipe thresholds; at density 3.0, the 50 dp downward
     * threshold is 150 px.
     */
    public float density;

    public GestureDetectionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            gestureState = new GestureState();
            gestureState.tracking = false;
            gestureState.viewIds = new ArrayList<>();
            gestureState.extraViewIds = new ArrayList<>();
            density = getContext().getResources().getDisplayMetrics().density;

            // Attributes are read by index: index 2 is the resource id, and indices 0 and 1 are
            // view ids, with -1 marking an absent attribute so it is not added to viewIds.
            final TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.GestureDetectionFrameLayout, 0, 0);

            try {
                gestureState.resourceId = typedArray.getResourceId(2, -1);

                int firstViewId = typedArray.getResourceId(0, -1);
                if (firstViewId != -1) {
                    gestureState.viewIds.add(firstViewId);
                }
                int secondViewId = typedArray.getResourceId(1, -1);
                if (secondViewId != -1) {
                    gestureState.viewIds.add(secondViewId);
                }

            } finally {
                // Recycling in finally hands the TypedArray back even when a read throws.
                typedArray.recycle();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * When the status bar or the navigation bar is hidden, the window is forced out of fullscreen
     * so the bar can show, and a SystemUiActivity gets its focus flag and timestamp set. The panel
     * itself is opened by calling StatusBarManager.expandNotificationsPanel through reflection on
     * the "statusbar" service, and any failure is logged and swallowed.
     */
    public final void expandStatusBar() {
        try {
            Activity activity = CommonUtils.unwrapActivity(getContext());
            if ((SettingsPrefs.isHideStatusBar() || SettingsPrefs.isHideNavigationBar()) && activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                if (activity instanceof SystemUiActivity) {
                    SystemUiActivity systemActivity = (SystemUiActivity) activity;
                    systemActivity.focusCleared = true;
                    systemActivity.lastFocusTime = System.currentTimeMillis();
                }
            }

            Object statusBarManager = getContext().getSystemService("statusbar");
            Class.forName("android.app.StatusBarManager")
                    .getMethod("expandNotificationsPanel")
                    .invoke(statusBarManager);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    gestureState.attach(this);
                    // Only touches the state accepts record a start point; a rejected touch leaves
                    // touchStart null, so its release is ignored.
                    touchStart = gestureState.accepts(event)
                            ? new PointF(event.getX(), event.getY())
                            : null;
                    break;
                }
                case MotionEvent.ACTION_UP:
                // Cancel is treated like up, so a gesture whose events are taken away still ends
                // the swipe check and clears touchStart.
                case MotionEvent.ACTION_CANCEL: {
                    if (touchStart != null) {
                        float deltaX = event.getX() - touchStart.x;
                        float deltaY = event.getY() - touchStart.y;

                        // Vertical swipe: down expands the notification panel, up notifies the listeners.
                        if (Math.abs(deltaY) > Math.abs(deltaX)) {
                            // Example at density 2.0: deltaX 40 and deltaY 120 is mostly vertical,
                            // and 120 > 100 px, so the panel is expanded.
                            if (deltaY > 50 * density) {
                                // The ExpandStatusBar preference, which defaults to true, is read
                                // once and then cached in SettingsPrefs.
                                if (!SettingsPrefs.expandStatusBarLoaded) {
                                    SettingsPrefs.expandStatusBar = SettingsPrefs.preferences
                                            .getBoolean("ExpandStatusBar", true);
                                    SettingsPrefs.expandStatusBarLoaded = true;
                                }
                                if (SettingsPrefs.expandStatusBar) expandStatusBar();
                                touchStart = null;
                                // Returning true intercepts the gesture, so the children do not
                                // see the release, and the superclass is skipped.
                                return true;
                            }
                            // The upward threshold is half the downward one: at density 2.0,
                            // deltaY -60 px is below -50 and notifies the listeners.
                            if (deltaY < -25 * density) {
                                ArrayList<OnSwipeUpListener> listeners =
                                        (ArrayList<OnSwipeUpListener>) panelListeners.listeners;
                                if (listeners != null) {
                                    for (OnSwipeUpListener l : listeners) l.onSwipeUp();
                                }
                                touchStart = null;
                                return true;
                            }
                        }
                        // Short or mostly horizontal gestures just clear the start point and fall
                        // through to the superclass.
                        touchStart = null;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return super.onInterceptTouchEvent(event);
    }
}
