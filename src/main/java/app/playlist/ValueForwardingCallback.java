package app.playlist;

import events.Lifecycle;

import holders.ValueHolder;

import results.ResultHolder;

/**
 * Forwards the value held at construction to each listener it is invoked with.
 */
public final class ValueForwardingCallback
    implements Lifecycle.LifecycleListener
{
    /** holder whose value is forwarded to the listener */
    public final Object value;

    public ValueForwardingCallback(final Object value)
    {
        this.value = value;
    }

    @Override
    public void invoke(final Object o)
    {
        // The argument must be a ResultHolder, and value must be a ValueHolder. Otherwise the
        // casts throw ClassCastException.
        final ResultHolder listener = (ResultHolder)o;
        listener.onValueChanged(((ValueHolder)value).value);
    }
}
