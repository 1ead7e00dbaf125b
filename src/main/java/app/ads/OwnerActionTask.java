/*
 * Refreshes the owning DebugPanel with the panel's own stored context.
 */
package app.ads;

public final class OwnerActionTask implements Runnable
{
	public final DebugPanel owner;

	public OwnerActionTask(DebugPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.refresh(owner.context);
	}
}
