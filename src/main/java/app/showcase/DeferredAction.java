package app.showcase;

import updates.DelayedTask;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import session.Session;

import ui.Component;
import ui.Host;

public final class DeferredAction implements Runnable {
    public final int action;
    public final Object target;

    /**
     * The value of i decides which type obj must have; a mismatch throws ClassCastException when
     * run.
     */
    public DeferredAction(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((ShowcaseActivity) this.target).resumeEnabled = false;
                break;
            case 1:
                DelayedTask.execute((DelayedTask) this.target);
                break;
            case 2:
                ((Session.Callback) this.target).invoke();
                break;
            // Any action other than 0 to 2 treats target as a Component and skips it once it is
            // detached.
            default:
                Component component = (Component) this.target;
                if (!component.detached) {
                    Host.Listener listener = component.listener;
                    // Throws NullPointerException here when the listener is null, before onReady
                    // is called.
                    listener.getClass();
                    listener.onReady(component);
                }
                break;
        }
    }
}
