/*
 * Runs WmaTranscoder.transcodeToWav from the source path to the output path, then hands the
 * success flag and path to a TranscodeFinisher.
 */
package app.media.service;

import com.syterel.mediaservice.MediaPlayer.Engine.WmaTranscoder;

import media.model.Song;
import state.ServiceState;

public final class TranscodeStarter implements Runnable 
{
	public final PlaybackService service;
	public final String sourcePath;
	public final String outputPath;
	public final Song track;
	public final ServiceState state;
	
	public TranscodeStarter(PlaybackService playbackService, String sourcePath, String outputPath, Song track, ServiceState state) 
	{
		this.service = playbackService;
		this.sourcePath = sourcePath;
		this.outputPath = outputPath;
		this.track = track;
		this.state = state;
	}
	
	@Override
	public final void run()
	{
		PlaybackService playbackService = this.service;
		String sourcePath = this.sourcePath;
		String outputPath = this.outputPath;
		boolean success = WmaTranscoder.transcodeToWav(sourcePath, outputPath);
		// Posting through the handler makes the finisher run on the handler's looper thread, not
		// on the thread that ran this task.
		playbackService.handler.post(new TranscodeFinisher(playbackService, this.track, this.state, success, outputPath));
	}
}
