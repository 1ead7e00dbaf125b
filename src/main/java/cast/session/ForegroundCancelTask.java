/*
 * Runnable with two behaviours chosen by kind. Kind 0 treats owner as a session holder, sets its
 * state to 3 and passes id as an error code to every listener's onCancelled. Any other kind treats
 * owner as a SystemForegroundService and calls cancel(id) on its y field.
 */
package cast.session;

import androidx.work.impl.foreground.SystemForegroundService;

import java.util.List;

public final class ForegroundCancelTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final int id;

    /**
     * The argument order is id, kind, owner, which differs from the field order. Owner's real type
     * must match kind, or run() throws ClassCastException.
     */
    public ForegroundCancelTask(final int id, final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final int errorCode = id;
                ServiceOwner owner0 = (ServiceOwner) owner;
                AdErrorInfo service = owner0.service;
                service.state = 3;
                synchronized (service.listeners) {
                    for (ConnectionListener listener : (List<ConnectionListener>) owner0.service.listeners) {
                        listener.onCancelled(errorCode);
                    }
                }
                return;
            default:
                ((SystemForegroundService) owner).y.cancel(id);
                return;
        }
    }
}
