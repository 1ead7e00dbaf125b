/*
 * Holds one genre's name, track count and artwork bookkeeping as public fields behind the media
 * interfaces. The no-argument constructor marks artwork as not yet recorded, and clone starts from
 * it before copying every field.
 */
package media.model;

import app.media.api.MediaSource;
import app.media.api.Named;
import app.media.api.Repeatable;
import app.media.api.Typed;
import types.ArtworkSource;
import types.MediaType;

public final class Genre implements Typed, Named, Repeatable, MediaSource {

	public long id;
	public String name;
	public int trackCount;
	public boolean available;
	public long artworkAlbumId;
	public ArtworkSource state;

	/**
	 * Starts artwork at -1 and Unknown, so no artwork album or source has been recorded yet.
	 */
	public Genre() {
		artworkAlbumId = -1L;
		state = ArtworkSource.Unknown;
	}

	// Leaves every field at its zero default.
	public Genre(int unused) {}

	@Override public MediaType getType()                         {return MediaType.Genre;}

	@Override public String getName()                            {return name;}

	@Override public boolean isAvailable()                       {return available;}
	@Override public void setAvailable(final boolean b)          {available = b;}

	@Override public long getId()                                {return id;}

	@Override public long getArtworkAlbumId()                      {return artworkAlbumId;}
	@Override public void setArtworkAlbumId(final long albumId) {artworkAlbumId = albumId;}

	@Override public ArtworkSource getArtworkSource()            {return state;}
	@Override public void setArtworkSource(final ArtworkSource state) {this.state = state;}

	@Override public Object clone() {
		// The no-argument constructor's defaults are overwritten at once by the copied values.
		final Genre a = new Genre();

		a.id      = id;
		a.name          = name;
		a.trackCount    = trackCount;
		a.artworkAlbumId  = artworkAlbumId;
		a.state         = state;
		a.available     = available;

		return a;
	}

	@Override public String toString() {return name;}
}
