/*
 * A minimal artwork holder with only a title and artwork fields. The no-argument constructor marks
 * artwork as not yet recorded, while the int constructor leaves it at zero and null.
 */
package media.model;

import app.media.api.MediaSource;
import types.ArtworkSource;

public final class MediaItemStub implements MediaSource {

	public String title;
	public long artworkAlbumId;
	public ArtworkSource state;

	public MediaItemStub() {
		artworkAlbumId = -1L;
		state = ArtworkSource.Unknown;
	}

	// Leaves every field at its zero default.
	public MediaItemStub(int unused) {}

	@Override public ArtworkSource getArtworkSource()             {return state;}
	@Override public void setArtworkSource(ArtworkSource state) {this.state = state;}

	@Override public long getArtworkAlbumId()             {return artworkAlbumId;}
	@Override public void setArtworkAlbumId(long albumId) {artworkAlbumId = albumId;}
}
