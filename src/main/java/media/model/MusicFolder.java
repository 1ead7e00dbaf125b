/*
 * Holds one music folder's title, path, song count and artwork bookkeeping, with no id or media
 * type. clone copies every field into a new folder.
 */
package media.model;

import app.media.api.MediaSource;
import app.media.api.Named;
import app.media.api.Repeatable;
import types.ArtworkSource;

public final class MusicFolder implements Named, Repeatable, MediaSource {

	public boolean available;
	public String title;
	public String path;
	public int songCount;
	/**
	 * -1 means no artwork album has been recorded.
	 */
	public long artworkAlbumId = -1L;
	/**
	 * Unknown until a caller records where the artwork comes from.
	 */
	public ArtworkSource state = ArtworkSource.Unknown;

	@Override public String getName()                     {return title;}

	@Override public boolean isAvailable()                {return available;}
	@Override public void setAvailable(final boolean b)   {available = b;}

	@Override public long getArtworkAlbumId()               {return artworkAlbumId;}
	@Override public void setArtworkAlbumId(final long albumId) {artworkAlbumId = albumId;}

	@Override public ArtworkSource getArtworkSource()     {return state;}
	@Override public void setArtworkSource(final ArtworkSource source) {state = source;}

	@Override public Object clone() {
		final MusicFolder a = new MusicFolder();

		a.title         = title;
		a.path        = path;
		a.songCount   = songCount;
		a.artworkAlbumId  = artworkAlbumId;
		a.state         = state;
		a.available      = available;

		return a;
	}

	/**
	 * Joins title and path with no separator, e.g. "Rock" and "/music/rock" give
	 * "Rock/music/rock".
	 */
	@Override public String toString() {return title + path;}

}
