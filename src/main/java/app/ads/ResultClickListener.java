/*
 * Records the clicked button or item index into a shared AtomicInteger, so code holding the same
 * instance can read the choice afterward.
 */
package app.ads;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class ResultClickListener implements DialogInterface.OnClickListener
{
	public final AtomicInteger result;

	public ResultClickListener(AtomicInteger result)
	{
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		result.set(which);
	}
}
