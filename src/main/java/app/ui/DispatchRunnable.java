package app.ui;

import androidx.activity.ComponentActivity;

import app.logging.ErrorLogger;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Type 0 enables ads on an AdsActivity; any other type runs and clears the executor's
        // pending task.
        switch (type) {
            case 0:
                AdsActivity activity = (AdsActivity) target;
                try {
                    // The activity may have finished while initialisation ran on another thread.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        activity.onAdsEnabled();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;

            default:
                ComponentActivity.e_2 executor = (ComponentActivity.e_2) target;
                Runnable pending = executor.v;
                // run the pending task once, then clear it
                if (pending != null) {
                    pending.run();
                    executor.v = null;
                }
                break;
        }
    }
}
