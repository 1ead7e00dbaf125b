package app.cast;

import app.resources.ResourceLookup;

import java.util.ArrayList;

public final class ActionTask implements Runnable {
    public final int action;
    public ActionTask(int action) { this.action = action; }

    public void run() {
        // Action 0 skips to the next item. Any other value notifies the registered lifecycle
        // listeners.
        switch (action) {
            case 0: // skip next
                if (CastSessionHolder.session != null)
                    CastSessionHolder.session.p();
                break;
            default:
                ArrayList listeners = (ArrayList) ResourceLookup.registry.listeners;
                if (listeners != null) {
                    for (ResourceLookup.Lifecycle l : (ArrayList<ResourceLookup.Lifecycle>) listeners) {
                        l.notifyChanged();
                    }
                }
        }
    }
}
