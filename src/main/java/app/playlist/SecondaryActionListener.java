package app.playlist;

/** Listener forwarding clicks of the image button to the owning fragment. */
public final class SecondaryActionListener implements android.view.View.OnClickListener
{
	/**
	 * The fragment whose onActionClicked runs on each click. It is fixed at construction.
	 */
	public final TrackListFragment owner;
	
	///
	/// constructor
	///
	
	public SecondaryActionListener(final TrackListFragment owner)
    {
		this.owner = owner;
	}
	
	///
	/// public methods
	///
	
	@Override
	public final void onClick(android.view.View v)
    {
		// Same target as PrimaryActionListener, so the header button and the image button act the
		// same way.
		owner.onActionClicked();
	}
}
