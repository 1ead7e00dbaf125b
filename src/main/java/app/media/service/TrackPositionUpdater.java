/*
 * Reports the position and broadcasts the session id, but only while the static player's audio
 * session still matches the id captured at construction.
 */
package app.media.service;

public final class TrackPositionUpdater implements Runnable 
{
	public final PlaybackService service;
	public final int expectedSessionId;
	
	public TrackPositionUpdater(PlaybackService service, int expectedSessionId) 
	{
		this.service = service;
		this.expectedSessionId = expectedSessionId;
	}
	
	@Override
	public final void run()
	{
		if(PlaybackService.player == null) return;
		PlaybackService service = this.service;

		// A changed id means this task is stale, so nothing is reported.
		if(PlaybackService.player.audioSessionId == expectedSessionId)
		{
			service.onPositionChanged(expectedSessionId);
			service.broadcastSessionId();
		}
	}
}
