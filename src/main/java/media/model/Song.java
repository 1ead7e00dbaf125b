/*
 * Describes one playable track from either the media library or a direct file path, and can be
 * passed through a Parcel. getContentUri picks how to build the playback URI from source. Only
 * some fields travel in a Parcel, so a received Song has its artwork fields reset to -1 and
 * Unknown and lacks its uri, availability and star flag.
 */
package media.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import types.ArtworkSource;
import types.MediaOrigin;
import types.MediaType;
import app.media.api.MediaSource;
import app.media.api.Named;
import app.media.api.Repeatable;
import app.media.api.Typed;

public final class Song implements Parcelable, Typed, Named, Repeatable, MediaSource {

	public MediaOrigin source;      // where the song came from
	public int listPosition;
	public long mediaId;        // MediaStore ID in the media library ContentResolver
	public int trackNumber;
	public String title;
	public String album;
	public String artist;
	public long duration;
	public int year;
	public boolean hasArtwork;
	public long artworkAlbumId;
	public ArtworkSource state;
	public boolean available;
	public boolean starred;
	public String uri;

	// Leaves every field at its zero default; the CREATOR fills them in.
	public Song() {}

	/**
	 * Marks artwork as unrecorded and fixes the origin, which decides how getContentUri builds its
	 * result.
	 */
	public Song(MediaOrigin s) {
		artworkAlbumId = -1L;
		state = ArtworkSource.Unknown;
		source = s;
	}

	@Override public Song clone() {
		final Song a = new Song(source);

		a.listPosition    = listPosition;
		a.mediaId       = mediaId;
		a.trackNumber   = trackNumber;
		a.title         = title;
		a.album         = album;
		a.artist        = artist;
		a.duration  = duration;
		a.year   = year;
		a.hasArtwork    = hasArtwork;
		a.artworkAlbumId  = artworkAlbumId;
		a.state         = state;
		a.available     = available;

		a.uri           = uri;

		return a;
	}

	/**
	 * Tracks match on list position and media id only; titles and paths are not compared; null never
	 * matches.
	 */
	public boolean isSameTrack(Song song) {
		// Two entries for the same media id at different list positions do not count as the same
		// track.
		return (song != null && this.listPosition == song.listPosition && this.mediaId == song.mediaId);
	}

	public Uri getContentUri() {
		if (source == MediaOrigin.MediaLibrary) {
			// The media id is appended to the external audio URI, e.g. id 42 gives that URI
			// followed by /42.
			return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.mediaId);
		} else if (source == MediaOrigin.DirectFilePath) {
			return Uri.parse(uri);
		}
		// Any other origin, including null, gives no URI.
		return null;
	}

	@Override public MediaType getType()                         {return MediaType.Song;}

	@Override public String getName()                            {return title;}

	@Override public boolean isAvailable()                       {return available;}
	@Override public void setAvailable(final boolean b)          {available = b;}

	@Override public long getId()                                {return mediaId;}

	@Override public long getArtworkAlbumId()                      {return artworkAlbumId;}
	@Override public void setArtworkAlbumId(final long albumId)    {artworkAlbumId = albumId;}

	@Override public ArtworkSource getArtworkSource()            {return state;}
	@Override public void setArtworkSource(final ArtworkSource source) {state = source;}

	@Override public int describeContents() {return 0;}

	@Override public String toString() {return artist + " - " + title;}

	@Override public void writeToParcel(Parcel out, int flags) {
		// The field order here must match CREATOR exactly; uri, available, starred and the artwork
		// fields are not written.
		out.writeInt(this.source.ordinal());

		out.writeInt(listPosition);
		out.writeLong(mediaId);
		out.writeString(this.artist);
		out.writeString(this.title);
		out.writeString(album);
		out.writeLong(duration);
		out.writeInt(year);
		out.writeByte((byte) (hasArtwork ? 1 : 0));
		out.writeInt(trackNumber);
	}

	public static final Creator<Song> CREATOR = new Creator<>() {
		@Override public Song createFromParcel(Parcel in) {
			final Song s = new Song();

			// Falls back to MediaLibrary when the stored ordinal is outside MediaOrigin.values().
			s.source = MediaOrigin.MediaLibrary;    /* default */

			// These fields are not in the parcel, so they are reset to mean no artwork has been
			// recorded yet.
			s.artworkAlbumId  = -1L;      /* default */
			s.state         = ArtworkSource.Unknown;  /* default */

			final int sourceOrd = in.readInt();
			if (sourceOrd >= 0 && sourceOrd < MediaOrigin.values().length) {
				s.source = MediaOrigin.values()[sourceOrd];
			}
			s.listPosition = in.readInt();
			s.mediaId = in.readLong();
			s.artist = in.readString();
			s.title = in.readString();
			s.album = in.readString();
			s.duration = in.readLong();
			s.year = in.readInt();
			s.hasArtwork = in.readByte() != 0;
			s.trackNumber = in.readInt();

			return s;
		}

		@Override public Song[] newArray(int size) {return new Song[size];}
	};
}
