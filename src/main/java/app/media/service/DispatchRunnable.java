package app.media.service;

import app.core.AppCore;

import media.model.Song;
import state.ServiceState;

public final class DispatchRunnable implements Runnable
{
	public final int kind;

	public final Object payload;

	public DispatchRunnable(int kind, Object payload)
	 {
	    this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final void run()
	{
		final int kind = this.kind;
		// Kind 0 carries a PlaybackService.
		if(kind == 0)
		{
			PlaybackService service = (PlaybackService)this.payload;

			if(service.state == ServiceState.Playing) {
				Song currentTrack = PlaybackService.currentTrack;

        if(currentTrack != null)
        {
              // A track marked to play twice (hasArtwork holds the stored _play_twice flag) gets one
              // restart from position 0 before advancing; retryCount bounds this to a single retry.
              if(currentTrack.hasArtwork && service.retryCount == 0) {
                service.retryCount = 1 + service.retryCount;
                service.state = ServiceState.Paused;
                service.seekTo(0);
                service.togglePlayback();
                return;
              }
                // Reset so the next track gets its own retry.
                service.retryCount = 0;
        }

        // -1 stands for no current track.
        int mediaStoreId = currentTrack != null ? currentTrack.listPosition : -1;
		currentTrack = AppCore.nextTrack(mediaStoreId, 0);
        PlaybackService.currentTrack = currentTrack;

        // With no next track, playback pauses instead of loading.
        if(currentTrack != null) service.loadTrack(ServiceState.Playing, currentTrack);
        else service.pause(false);
	}
	}
	}
	}
