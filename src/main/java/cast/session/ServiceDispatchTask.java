/*
 * Runnable that forwards its stored error code to the session's status listener. The listener is
 * called without a null check, so it must be set when this runs.
 */
package cast.session;

public final class ServiceDispatchTask implements Runnable {
    public final ServiceOwner serviceOwner;
    public final int errorCode;

    public ServiceDispatchTask(final ServiceOwner serviceOwner, final int errorCode) {
        this.serviceOwner = serviceOwner;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        serviceOwner.service.statusListener.onError(errorCode);
    }
}
