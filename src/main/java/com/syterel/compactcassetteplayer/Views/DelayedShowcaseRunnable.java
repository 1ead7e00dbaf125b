/*
 * Hides the soft keyboard of the current activity when run, if there is one. The activity is cast
 * to ShowcaseActivity without a type check.
 */
package com.syterel.compactcassetteplayer.Views;

import app.core.AppCore;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.ui.ActivityRef;

public final class DelayedShowcaseRunnable implements Runnable {

    @Override
    public void run() {
        ActivityRef activity = AppCore.currentActivity();

        if (activity != null)
            ((ShowcaseActivity) activity).hideKeyboard();
    }
}
