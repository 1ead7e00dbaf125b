/*
 * An image target whose execution hands the task straight back to the dispatcher it was created
 * with.
 */
package app.image;

public final class DispatchTask extends ImageTarget {
    public final Dispatcher owner;

    public DispatchTask(Dispatcher dispatcher) {
        owner = dispatcher;
    }

    @Override
    public final void execute() {
        // Dispatch receives this task itself, so the dispatcher can read its bitmap and other task
        // state.
        owner.dispatch(this);
    }
}
