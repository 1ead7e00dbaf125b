package app.music.mediastore;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import app.services.BaseSettings;

import tracks.SongResult;
import tracks.TrackList;

import media.model.Album;
import media.model.Artist;
import media.model.Genre;
import media.model.MusicFolder;
import media.model.Song;

import java.util.ArrayList;

/**
 * Library lookups. Each paged query takes a PageMode and a long id of the album, artist or genre
 * the mode names; FullContent ignores the id.
 */
public interface LibraryQuery extends BaseSettings {
    /** The first song of the category, for artwork lookups. */
    SongResult<Song> getContent(PageMode pageMode, long id);

    ArrayList<MusicFolder> getFolders();

    SongResult<Album> queryAlbums(PageMode pageMode, long id);

    SongResult<Genre> queryGenres(PageMode pageMode, long id);

    SongResult<Artist> queryArtists(PageMode pageMode, long id);

    SongResult<Song> queryTracks(PageMode pageMode, long id);

    ArrayList<Artist> groupByAlbumArtist(PageMode pageMode, long id, ArrayList<Artist> artists);

    TrackList getSampleSongs();

    /** Songs directly inside the folder path, without its subfolders. */
    SongResult<Song> queryFolderTracks(String path);

    Song findSongByPath(String path);

    Song findById(long id);

    /** Songs directly inside the folder path, at most limit of them (0 for all). */
    SongResult<Song> getFolderContent(String path, int limit);

    Song getDefault();

    Song findSimilar(Song song);
}
