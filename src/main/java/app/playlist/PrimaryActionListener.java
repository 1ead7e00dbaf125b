package app.playlist;

/**
 * Listener wrapper forwarding button clicks to the owning fragment.
 */
public final class PrimaryActionListener implements android.view.View.OnClickListener
{
	/** target fragment to notify */
	public final TrackListFragment owner;
	
	///
	/// constructor
	///
	
	/**
	 * Creates a listener bound to the given fragment.
	 * @param owner target fragment
	 */
	public PrimaryActionListener(final TrackListFragment owner)
    {
		// Keeps a strong reference to the fragment for as long as the view holding this listener
		// exists.
		this.owner = owner;
	}
	
	///
	/// public methods
	///
	
	/** {@inheritDoc} */
	@Override
	public final void onClick(android.view.View v)
    {
		// The clicked view is ignored, so every view using this listener triggers the same
		// fragment action.
		owner.onActionClicked();
	}
}
