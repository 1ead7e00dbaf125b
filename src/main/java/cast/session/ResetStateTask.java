/*
 * Runnable that resets the session's device state after an error code is received. It clears
 * input, standby, audio, extra info, volume, mute and profile fields, clears pending work, sets
 * state 1 and calls onReset on every listener. It then signals a state change and finally asks the
 * session to reconnect with its stored reason.
 */
package cast.session;

import java.util.List;

public final class ResetStateTask implements Runnable {
    public final ServiceOwner serviceOwner;
    public final int errorCode;

    public ResetStateTask(final ServiceOwner serviceOwner, final int errorCode) {
        this.serviceOwner = serviceOwner;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        int errorCode = this.errorCode;
        ServiceOwner serviceOwner = this.serviceOwner;
        AdErrorInfo owner = serviceOwner.service;
        // -1 marks input and standby as unknown, so the next status update treats any value other
        // than -1 as a change and reports it.
        owner.activeInput = -1;
        owner.standby = -1;
        owner.audioStatus = null;
        owner.extraInfo = null;
        owner.volume = 0.0;
        owner.clearPending();
        owner.muted = false;
        owner.profileStatus = null;
        AdErrorInfo service = serviceOwner.service;
        service.state = 1;
        synchronized (service.listeners) {
            for (ConnectionListener listener : (List<ConnectionListener>) serviceOwner.service.listeners) {
                listener.onReset(errorCode);
            }
        }
        serviceOwner.service.notifyStateChanged();
        // Reconnecting comes last, after listeners have already seen the reset and state 1.
        owner = serviceOwner.service;
        owner.reconnect(owner.reconnectReason);
    }
}
