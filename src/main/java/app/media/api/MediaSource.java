package app.media.api;

import media.ArtworkSource;

public interface MediaSource {
	ArtworkSource getParent();
	void seekTo(long pos);
	long getPosition();

	void setParent(ArtworkSource source);
}
