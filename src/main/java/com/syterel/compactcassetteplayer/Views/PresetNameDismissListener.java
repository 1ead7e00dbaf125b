/*
 * When the preset-name dialog closes, schedules DelayedShowcaseRunnable 250 ms later on the
 * calling thread's looper, which hides the keyboard.
 */
package com.syterel.compactcassetteplayer.Views;

import logging.ErrorLogger;

import app.dialogs.InputDialogFragment;

import android.os.Handler;

public final class PresetNameDismissListener implements InputDialogFragment.DismissListener {

    @Override
    public void onDismiss() {
        try {
            new Handler().postDelayed(new DelayedShowcaseRunnable(), 250L);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
