/*
 * Fans one broadcast out to the receivers kept in a shared registry map, picking each whose
 * IntentFilter lists the intent's action and calling its onReceive with the same context and
 * intent.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Map;

public final class ActionDispatchReceiver extends BroadcastReceiver {

    public final ReceiverRegistry registry;

    public ActionDispatchReceiver(ReceiverRegistry registry) {
        super();
        this.registry = registry;
    }

    // Forwards the intent to every registered receiver whose filter matches its action.
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The registry's monitor is held through both matching and delivery, so other code locking
        // the registry waits until every matched receiver has returned.
        synchronized (registry) {
            ArrayList<BroadcastReceiver> matching = new ArrayList<>();
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : registry.receivers.entrySet()) {
                if (entry.getValue().hasAction(intent.getAction())) {
                    matching.add(entry.getKey());
                }
            }
            int size = matching.size();
            for (int i = 0; i < size; i = i + 1) {
                matching.get(i).onReceive(context, intent);
            }
        }
    }
}
