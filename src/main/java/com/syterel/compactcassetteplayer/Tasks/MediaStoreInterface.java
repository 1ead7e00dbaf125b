/*
 * Runs MediaStore audio queries on external storage and turns the cursor rows into ArtistInfo,
 * AlbumInfo and SongInfo entries in a TrackList. PageMode picks the filter, and an unsupported
 * mode returns null. With withContent set, an artist query fetches that artist's albums, and each
 * album fetches its songs. The result is one flat list, for example artist A, album X, X's songs,
 * album Y, Y's songs, then artist B. Every cursor is closed after it is read, and a null cursor
 * yields an empty list.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer.Entities.PageMode;
import com.syterel.compactcassetteplayer.Interfaces.ITrackInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.AlbumInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.ArtistInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.TrackList;

import java.util.ArrayList;

public class MediaStoreInterface {
	/**
	 * FullContent lists all artists sorted by ARTIST_KEY. ContentByArtist limits the query to the
	 * artist whose id is mParentMusicId.
	 */
	public static TrackList getArtistList(ContentResolver contentResolver, PageMode mode, int mParentMusicId, boolean withContent) {
		TrackList data = new TrackList();

		Uri uri;
		String where = null;
		String[] parameters = null;
		Cursor mCursor;

		uri = android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

		if (mode == PageMode.FullContent) {
			// no parent
		} else if (mode == PageMode.ContentByArtist) {
			where = MediaStore.Audio.Artists._ID + "=? ";
			parameters = new String[] { String.valueOf(mParentMusicId) };
		} else {
			return null;
		}

		// A null projection returns every column, so missing ones are handled below by a column
		// index of -1.
		mCursor = contentResolver.query(uri, null, where, parameters, MediaStore.Audio.Artists.ARTIST_KEY);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				// Media._ID and Artists._ID both name the "_id" column, so this finds the artist
				// id.
				int idColumn = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int artistColumn = mCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
				int albumsColumn = mCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
				int tracksColumn = mCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
				int id;
				do {
					id = mCursor.getInt(idColumn);
					// Skips rows whose artist id is already present; album and song entries added
					// with content share the same list but are not compared.
					if (!containsId(data, id, ArtistInfo.class)) {
						ArtistInfo item = new ArtistInfo();
						item.setMusicId(id);
						// getColumnIndex returns -1 for a missing column. The setter is then
						// skipped and the item keeps its default value.
						if (artistColumn >= 0)
							item.setArtist(mCursor.getString(artistColumn));
						if (albumsColumn >= 0)
							item.setAlbumCount(mCursor.getInt(albumsColumn));
						if (tracksColumn >= 0)
							item.setTrackCount(mCursor.getInt(tracksColumn));
						data.add(item);

						if (withContent) {
							// ContentByArtist always gives a list, never null, so addAll puts this
							// artist's albums, each followed by its songs, right after the artist
							// entry.
							TrackList albums = getAlbumList(contentResolver, PageMode.ContentByArtist, item.getMusicId(), true);
							data.addAll(albums);
						}
					}
				} while (mCursor.moveToNext());
			}

			mCursor.close();
		}
		return data;
	}

	/**
	 * FullContent lists all albums by ALBUM_KEY. ContentByArtist reads the albums of artist
	 * mParentMusicId through the Artists.Albums URI. ContentByAlbum selects the single album with
	 * that id. An album id already in the list is added only once.
	 */
	public static TrackList getAlbumList(ContentResolver contentResolver, PageMode mode, int mParentMusicId, boolean withContent) {
		TrackList data = new TrackList();

		Uri uri;
		String where = null;
		String[] parameters = null;
		String sort = MediaStore.Audio.Albums.ALBUM_KEY;
		Cursor mCursor;

		if (mode == PageMode.FullContent) {
			uri = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

		} else if (mode == PageMode.ContentByArtist) {
			uri = android.provider.MediaStore.Audio.Artists.Albums.getContentUri("external", mParentMusicId);
			// In this mode the sort is the literal column name "minyear" instead of ALBUM_KEY.
			sort = "minyear";
		} else if (mode == PageMode.ContentByAlbum) {
			uri = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
			where = MediaStore.Audio.Albums._ID + "=? ";
			parameters = new String[] { String.valueOf(mParentMusicId) };
		} else {
			return null;
		}

		mCursor = contentResolver.query(uri, null, where, parameters, sort);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				int idColumn = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int albumColumn = mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
				int artistColumn = mCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
				int artColumn = mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
				int numColumn = mCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
				int id;
				do {
					id = mCursor.getInt(idColumn);
					if (!containsId(data, id, AlbumInfo.class)) {
						AlbumInfo item = new AlbumInfo();
						item.setMusicId(id);
						if (albumColumn >= 0)
							item.setAlbum(mCursor.getString(albumColumn));
						if (artistColumn >= 0)
							item.setArtist(mCursor.getString(artistColumn));
						if (artColumn >= 0)
							item.setCover(mCursor.getString(artColumn));
						if (numColumn >= 0)
							item.setTrackCount(mCursor.getInt(numColumn));
						data.add(item);

						if (withContent) {
							// Songs from getSongList have ids starting again at 0, so in the
							// nested list a song id is its position within its album, not within
							// data.
							TrackList songs = getSongList(contentResolver, PageMode.ContentByAlbum, item.getMusicId());
							data.addAll(songs);
						}
					}
				} while (mCursor.moveToNext());
			}

			mCursor.close();
		}
		return data;
	}

	/**
	 * Matches on music id alone, whatever the item's class.
	 */
	private static boolean containsId(ArrayList<ITrackInfo> data, int id) {
		boolean result = false;
		for (ITrackInfo item : data) {
			if (item.getMusicId() == id) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Checks the type because the flat list mixes artists, albums and songs, whose ids come from
	 * different tables and can be equal, such as artist 5 and album 5. Each call is a linear scan.
	 */
	private static boolean containsId(ArrayList<ITrackInfo> data, int id, Class<?> type) {
		for (ITrackInfo item : data) {
			if (type.isInstance(item) && item.getMusicId() == id)
				return true;
		}
		return false;
	}

	/**
	 * Only rows with IS_MUSIC nonzero are returned. FullContent sorts by TITLE_KEY. ContentByAlbum
	 * and ContentByArtist filter by the parent id and pass no sort order.
	 */
	public static TrackList getSongList(ContentResolver contentResolver, PageMode mode, int mParentMusicId) {
		TrackList data = new TrackList();

		Uri uri;
		String where;
		String sort = null;
		String[] parameters = null;
		Cursor mCursor;

		uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		if (mode == PageMode.FullContent) {
			where = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
			sort = MediaStore.Audio.Media.TITLE_KEY;
		} else if (mode == PageMode.ContentByAlbum) {
			where = MediaStore.Audio.Media.ALBUM_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
			parameters = new String[] { String.valueOf(mParentMusicId) };
		} else if (mode == PageMode.ContentByArtist) {
			where = MediaStore.Audio.Media.ARTIST_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
			parameters = new String[] { String.valueOf(mParentMusicId) };
		} else {
			return null;
		}

		// Gives each song its position in the returned list, 0 to n-1, kept apart from the
		// MediaStore musicId.
		int id = 0;
		mCursor = contentResolver.query(uri, null, where, parameters, sort);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				int idColumn = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int titleColumn = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int albumColumn = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int artistColumn = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int durationColumn = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int yearColumn = mCursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

				do {
					int musicId = mCursor.getInt(idColumn);
					SongInfo item = new SongInfo();
					item.setId(id++);
					item.setMusicId(musicId);
					if (titleColumn >= 0)
						item.setTitle(mCursor.getString(titleColumn));
					if (albumColumn >= 0)
						item.setAlbum(mCursor.getString(albumColumn));
					if (artistColumn >= 0)
						item.setArtist(mCursor.getString(artistColumn));
					if (durationColumn >= 0)
						item.setDuration(mCursor.getInt(durationColumn));
					if (yearColumn >= 0)
						item.setYear(mCursor.getInt(yearColumn));
					data.add(item);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return data;
	}

	public static SongInfo getFirstTrack(ContentResolver contentResolver) {
		SongInfo result = null;
		SongList data = new SongList();

		Uri uri;
		String where;
		Cursor mCursor;

		uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		where = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
		// Adds " LIMIT 1" to the sort order so only the first music row by title key is requested.
		// Returns null when there is none.
		mCursor = contentResolver.query(uri, null, where, null, MediaStore.Audio.Media.TITLE_KEY + " LIMIT 1");
		if (mCursor != null) {
			data.loadFromCursor(mCursor);
			mCursor.close();
		}
		if (data.size() > 0)
			result = data.get(0);
		return result;
	}

	/**
	 * Matches the MediaStore _id and also requires IS_MUSIC. Returns null when no row matches, for
	 * example for an id that is not music.
	 */
	public static SongInfo getTrackById(ContentResolver contentResolver, long musicId) {
		SongInfo result = null;
		SongList data = new SongList();
		Uri uri;
		String where;
		String[] parameters;
		Cursor mCursor;

		uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		where = MediaStore.Audio.Media._ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
		parameters = new String[] { String.valueOf(musicId) };
		mCursor = contentResolver.query(uri, null, where, parameters, MediaStore.Audio.Media.TITLE_KEY + " LIMIT 1");

		if (mCursor != null) {
			data.loadFromCursor(mCursor);
			mCursor.close();
		}
		if (data.size() > 0)
			result = data.get(0);
		return result;
	}
}
