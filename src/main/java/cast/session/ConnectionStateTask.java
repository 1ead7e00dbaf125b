/*
 * Runnable that applies the result of a connection attempt to the shared session object and
 * informs its listeners. Code 0 sets state 2, flags the next device status as the first one and
 * calls onConnected on each listener. Any other code sets state 1, reports the code through
 * onError and then signals a state change.
 */
package cast.session;

import java.util.List;

public final class ConnectionStateTask implements Runnable {
    public final ServiceOwner serviceOwner;
    public final int errorCode;

    public ConnectionStateTask(final ServiceOwner serviceOwner, final int errorCode) {
        this.serviceOwner = serviceOwner;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        if (errorCode == 0) {
            serviceOwner.service.state = 2;
            // With firstUpdate set, the next status update reports volume, input and standby to
            // the status listener even if they are unchanged.
            serviceOwner.service.firstUpdate = true;
            serviceOwner.service.wasConnected = true;
            // The loop holds the list's own monitor, so no other code that also locks the list can
            // change it mid-iteration.
            synchronized (serviceOwner.service.listeners) {
                for (ConnectionListener listener : (List<ConnectionListener>) serviceOwner.service.listeners) {
                    listener.onConnected();
                }
            }
            return;
        }
        serviceOwner.service.state = 1;
        synchronized (serviceOwner.service.listeners) {
            for (ConnectionListener listener : (List<ConnectionListener>) serviceOwner.service.listeners) {
                listener.onError(errorCode);
            }
        }
        serviceOwner.service.notifyStateChanged();
    }
}
