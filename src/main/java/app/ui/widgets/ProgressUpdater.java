/*
 * Runnable posted by TapePlayerView after a touch seek. It seeks the listener's playback
 * controller to the stored position and refreshes the player UI. The listener is cast to
 * BasePlayerFragment, and any failure is logged instead of thrown.
 */
package app.ui.widgets;

import app.listener.MarkerInterface;
import logging.ErrorLogger;
import app.player2.BasePlayerFragment;

public final class ProgressUpdater implements Runnable {
	public final TapePlayerView mView;
	public final int mProgress;

	public ProgressUpdater(TapePlayerView view, TapePlayerView tapePlayerView,
			int newPosition) {
		this.mView = view;
		this.mProgress = newPosition;
	}

	@Override
	public void run() {
		int progress = mProgress;
		TapePlayerView view = mView;
		try {
			MarkerInterface listener = view.listener;
			if (listener != null) {
				BasePlayerFragment player = (BasePlayerFragment) listener;
				try {
					player.playbackController
							.seekTo(progress);
					player.onPrepareUi();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
