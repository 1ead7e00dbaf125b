package app.media.service;

public final class TrackPositionUpdater implements Runnable 
{
	public final PlaybackService service;
	public final int expectedPosition;
	
	public TrackPositionUpdater(PlaybackService service, int expectedPosition) 
	{
		this.service = service;
		this.expectedPosition = expectedPosition;
	}
	
	@Override
	public final void run()
	{
		// The player may be released before this posted task runs.
		if(PlaybackService.player == null) return;
		PlaybackService service = this.service;

		// Acts only if the session id still equals the one captured when posted, so stale updates
		// are dropped.
		if(PlaybackService.player.audioSessionId == expectedPosition)
		{
			service.onPositionChanged(expectedPosition);
			service.broadcastSessionId();
		}
	}
}
