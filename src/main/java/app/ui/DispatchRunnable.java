/*
 * Holds an action code and a target so that work can be posted to the UI thread. ReadyCallback
 * posts it with code 0 once ad initialisation finishes.
 */
package app.ui;

import logging.ErrorLogger;

public final class DispatchRunnable implements Runnable {
    /**
     * Any code other than 0 makes run do nothing.
     */
    public final int type;
    public final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Type 0 enables ads on an AdsActivity.
        switch (type) {
            case 0:
                AdsActivity activity = (AdsActivity) target;
                try {
                    // The activity may have finished before the posted runnable ran, so it is
                    // checked first.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        activity.onAdsEnabled();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
        }
    }
}
