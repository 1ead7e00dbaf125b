/*
 * Paid-event listener that ignores every event yet reports itself active, using the paid-event
 * listener descriptor.
 */
package ads.client;

public final class PaidEventListenerStub extends PaidEventListenerBase {

    public PaidEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    @Override
    public final void onPaidEvent(PaidEventInfo info) {
    }

    @Override
    public final boolean isActive() {
        // Always true, even though onPaidEvent discards what it receives.
        return true;
    }

}
