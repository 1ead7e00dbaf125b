package app.media.api;

import types.ArtworkSource;

public interface MediaSource {
	ArtworkSource getArtworkSource();
	void setPlayPosition(long pos);
	long getPlayPosition();

	void setArtworkSource(ArtworkSource source);
}
