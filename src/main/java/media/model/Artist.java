/*
 * Holds one artist's library counts and artwork bookkeeping as public fields, exposed through
 * final interface methods. The class itself stays open to extension, but subclasses cannot change
 * these methods. clone builds a plain Artist and copies every field.
 */
package media.model;

import app.media.api.MediaSource;
import app.media.api.Named;
import app.media.api.Repeatable;
import app.media.api.Typed;
import types.ArtworkSource;
import types.MediaType;

public class Artist implements Typed, Named, Repeatable, MediaSource {

	public boolean available;
	public long id;
	public String title;
	public int albumCount;
	public int songCount;
	/**
	 * Starts at -1 so an artist with no artwork album is distinguishable from album id zero.
	 */
	public long artworkAlbumId = -1L;
	public ArtworkSource state = ArtworkSource.Unknown;

	/**
	 * Final, so a subclass keeps this type, name, id and artwork behaviour unchanged.
	 */
	@Override public final MediaType getType()                         {return MediaType.Artist;}

	@Override public final String getName()                            {return title;}

	@Override public final boolean isAvailable()                       {return available;}
	@Override public final void setAvailable(final boolean b)          {available = b;}

	@Override public final long getId()                                {return id;}

	@Override public final long getArtworkAlbumId()                      {return artworkAlbumId;}
	@Override public final void setArtworkAlbumId(final long albumId) {artworkAlbumId = albumId;}

	@Override public final ArtworkSource getArtworkSource()            {return state;}
	@Override public final void setArtworkSource(final ArtworkSource state) {this.state = state;}

	/**
	 * Always creates a plain Artist, so cloning an ArtistWithItems returns an Artist without its
	 * items list.
	 */
	@Override public final Object clone() {
		final Artist a = new Artist();

		a.id      = id;
		a.title         = title;
		a.albumCount    = albumCount;
		a.songCount     = songCount;
		a.artworkAlbumId  = artworkAlbumId;
		a.state         = state;
		a.available      = available;

		return a;
	}

	@Override public final String toString() {return title;}
}
