/*
 * Declares accessors for an artwork source and a long artwork album id.
 */
package app.media.api;

import types.ArtworkSource;

public interface MediaSource {
	ArtworkSource getArtworkSource();
	void setArtworkAlbumId(long pos);
	long getArtworkAlbumId();

	void setArtworkSource(ArtworkSource source);
}
