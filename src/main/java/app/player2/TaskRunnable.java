/*
 * Deferred action posted through a Handler. For task 0 the pending flag is checked again when it
 * runs, since it may change during the delay. The tooltip is anchored at the playlist-side button
 * and shaped by the status-bar setting, then the flag is cleared, so the tip appears once per
 * pending save.
 */
package app.player2;

import com.syterel.compactcassetteplayer.R;

import app.dialogs.AlignmentFragment;
import logging.ErrorLogger;
import app.settings.SettingsPrefs;
import app.tooltip.TooltipPopup;

/**
 * Posts one deferred action chosen by taskId; task 0 shows the alignment tip on the player,
 * whose fragment is the target.
 */
public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Task ids other than 0 do nothing.
        switch (this.taskId) {
            case 0:
                {
                    // For task 0 the target must be a BasePlayerFragment. This cast sits outside
                    // both try blocks.
                    BasePlayerFragment fragment = (BasePlayerFragment) target;
                    try {
                        if (AlignmentFragment.pendingSave) {
                            try {
                                new TooltipPopup(fragment.getContext(),
                                    R.string.text_change_alignment,
                                    R.attr.arrow_down)
                                    .showAt(
                                        fragment.playlistSideButton,
                                        SettingsPrefs.isHideStatusBar());
                            } catch (Exception e) { ErrorLogger.log(e); }
                            // The flag is cleared even when the tooltip fails, because the inner
                            // try catches that failure first.
                            AlignmentFragment.pendingSave = false;
                        }
                    } catch (Exception e) { ErrorLogger.log(e); }
                }
                break;
        }
    }

}
