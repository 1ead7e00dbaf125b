/*
 * Runnable that asks the held Cast client to advance its queue for action 0; any other action does
 * nothing.
 */
package app.cast;

public final class ActionTask implements Runnable {
    public final int action;
    public ActionTask(int action) { this.action = action; }

    public void run() {
        // Action 0 skips to the next item.
        switch (action) {
            case 0: // skip next
                if (CastSessionHolder.session != null)
                    CastSessionHolder.session.queueNext(null);
                break;
        }
    }
}
