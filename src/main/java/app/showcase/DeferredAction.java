/*
 * Runnable that acts on a stored target by int code: code 0 casts it to ShowcaseActivity and
 * clears resumeEnabled, the flag ActivityFlagSource reads; other codes do nothing.
 */
package app.showcase;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class DeferredAction implements Runnable {
    public final int action;
    public final Object target;

    public DeferredAction(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Lets the splash screen go.
                ((ShowcaseActivity) this.target).resumeEnabled = false;
                break;
        }
    }
}
