package app.cast;

/** Notifies the Cast callback adapter that the current track has changed. */
public final class ItemChangedTask implements Runnable {
    public final long itemId;

    public ItemChangedTask(long id) {
        this.itemId = id;
    }

    @Override public void run() {
        // Without a session nothing is loaded, even when a listener is registered.
        if (CastSessionHolder.session != null) {
            CallbackAdapter listener = CastSessionHolder.listener;
            if (listener != null) {
                listener.loadItem(itemId);
            }
        }
    }
}
