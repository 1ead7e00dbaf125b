package app.playlist;

/**
 * Holds the playlist fragment a TextInputDialog reports its OK, apply and dismiss actions to; the
 * dialog reads value and casts it back.
 */
public final class ValueForwardingCallback
{
    /** fragment the dialog acts on */
    public final Object value;

    public ValueForwardingCallback(final Object value)
    {
        this.value = value;
    }
}
