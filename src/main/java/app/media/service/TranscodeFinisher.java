/*
 * Run through the service handler once a transcode ends, it first clears the transcoding flag. On
 * failure it counts the error and either passes the track to onTrackFailed or stops playback. On
 * success it records the output path and loads the track if that track is still current.
 */
package app.media.service;

import java.io.File;
import java.util.AbstractCollection;

import app.services.PlaybackQueue;
import media.model.Song;
import state.ServiceState;
import logging.ErrorLogger;

public final class TranscodeFinisher implements Runnable 
{
	public final PlaybackService service;
	public final Song track;
	public final ServiceState state;
	public final boolean transcodeSucceeded;
	public final String outputFile;
	
	public TranscodeFinisher(PlaybackService service, Song track, ServiceState state, boolean success, String outputFile) 
	{
		this.service = service;
		this.track = track;
		this.state = state;
		this.transcodeSucceeded = success;
		this.outputFile = outputFile;
	}
	
	@Override
	public final void run()
	{
		Song track;
		PlaybackService service = this.service;
		track = this.track;
		ServiceState state = this.state;

		boolean transcodeSucceeded = this.transcodeSucceeded;
		String outPath = this.outputFile;

		service.transcoding = false;
		String tempFile = null;

		if(transcodeSucceeded && outPath != null) tempFile = outPath;

		if(tempFile == null)
		{
			ErrorLogger.logger.warn("Transcode failed for %s", new Object[] { track != null ? track.title : "null" });
			if(track != null) track.starred = true;
			service.errorCount = 1 + service.errorCount;
            AbstractCollection q = PlaybackQueue.queue;
            // errorCount is raised before the comparison against the queue size, which is at least
            // 1. With 3 queued tracks, counts 1 and 2 go to onTrackFailed and the third stops
            // playback.
            if(service.errorCount < Math.max(q != null ? q.size() : 0, 1)) service.onTrackFailed(state, track);
			else
				service.stopQuietly();
			return;
		}
        
        // If the current track changed while transcoding, the output is deleted, ignoring any
        // delete error, and nothing is loaded.
        if(track != PlaybackService.currentTrack)
        {
            try {
              new File(tempFile).delete();
            }
            catch(Exception ignored) {
            }
            return;
        }
        PlaybackService.transcodedTrack = track;
        PlaybackService.transcodedPath = tempFile;
        service.loadTrack(state, track);
    }
}
