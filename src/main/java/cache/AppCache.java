package cache;

import java.util.ArrayList;

import media.model.Album;
import media.model.Artist;
import media.model.Genre;
import media.model.MusicFolder;
import tracks.TrackList;

/**
 * Full-library lists kept between screens so a page can reuse them instead of querying again; a
 * null entry means the list has not been loaded yet.
 */
public final class AppCache {

    /**
     * Shared static state: any screen may read or replace these lists, so no single screen owns
     * them.
     */
    public static TrackList songs;

    public static ArrayList<Album> albums;

    /**
     * Song artists, before any grouping by album artist.
     */
    public static ArrayList<Artist> artists;

    /**
     * Album artists, kept apart from artists so each grouping has its own list.
     */
    public static ArrayList<Artist> albumArtists;

    public static ArrayList<MusicFolder> folders;

    public static ArrayList<Genre> genres;

    public static ArrayList<Album> cachedSongs;
}
