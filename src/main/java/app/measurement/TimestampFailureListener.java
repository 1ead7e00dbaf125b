/*
 * On any failure, sets the owner's timestamp to the value captured at construction; the exception
 * itself is not used.
 */
package app.measurement;

import z3.FailureListener;

public final class TimestampFailureListener implements FailureListener {
    public final TimestampHolder owner;
    public final long value;

    public TimestampFailureListener(TimestampHolder owner, long value) {
        this.owner = owner;
        this.value = value;
    }

    @Override // z3.FailureListener
    public final void onFailure(Exception exc) {
        this.owner.timestamp.set(this.value);
    }
}
