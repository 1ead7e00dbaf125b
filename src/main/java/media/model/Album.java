/*
 * Holds one album's library data and its artwork bookkeeping as public fields, which the interface
 * getters and setters read and write directly. clone builds a fresh Album and copies every field
 * across, so both objects share the same string references.
 */
package media.model;

import app.media.api.MediaSource;
import app.media.api.Named;
import app.media.api.Repeatable;
import app.media.api.Typed;
import types.ArtworkSource;
import types.MediaType;

public final class Album implements Typed, Named, Repeatable, MediaSource {

	public boolean available;
	public long id;
	public String title;
	public String artist;
	public int songCount;
	public String path;
	/**
	 * -1 marks that no artwork album has been recorded yet.
	 */
	public long artworkAlbumId = -1L;
	/**
	 * Unknown until a caller records where the artwork comes from.
	 */
	public ArtworkSource state = ArtworkSource.Unknown;

	@Override public MediaType getType()                  {return MediaType.Album;}
	@Override public String getName()                     {return title;}

	@Override public boolean isAvailable()                {return available;}
	@Override public void setAvailable(final boolean b)   {available = b;}

	@Override public long getId()                         {return id;}

	@Override public long getArtworkAlbumId()               {return artworkAlbumId;}
	@Override public void setArtworkAlbumId(final long albumId) {artworkAlbumId = albumId;}

	@Override public ArtworkSource getArtworkSource()     {return state;}
	@Override public void setArtworkSource(final ArtworkSource source) {state = source;}

	@Override public Object clone() {
		final Album a = new Album();

		a.id      = id;
		a.title         = title;
		a.artist        = artist;
		a.path          = path;
		a.artworkAlbumId  = artworkAlbumId;
		a.state         = state;
		a.songCount   = songCount;
		a.available      = available;

		return a;
	}

	/**
	 * Joins title and artist with no separator, so "Blue" and "Sky" give "BlueSky", and a null
	 * field prints as "null".
	 */
	@Override public String toString() {return title + artist;}
}
