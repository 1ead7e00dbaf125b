package app.music.mediastore;

import paging.PageMode;

import app.services.BaseSettings;

import tracks.SongResult;
import tracks.TrackList;

import media.model.Artist;
import media.model.ArtistWithItems;
import media.model.Podcast;
import media.model.Song;

import java.util.ArrayList;

/**
 * Library lookups. Each paged finder takes a PageMode and a long id of the album, artist, folder,
 * genre or playlist named in the method.
 */
public interface LibraryQuery extends BaseSettings {
    SongResult findAlbumSongs(PageMode pageMode, long j);

    SongResult findArtistSongs(PageMode pageMode, long j);

    SongResult findFolderSongs(PageMode pageMode, long j);

    SongResult findGenreSongs(PageMode pageMode, long j);

    SongResult findPlaylistSongs(PageMode pageMode, long j);

    SongResult findSongsByPrefix(String str, int i);

    SongResult findSongsByTitle(String str);

    Song applySelection(Song song);

    TrackList getTrackList();

    ArrayList<Podcast> getPodcasts();

    Song getSelection();

    Song getSelectionById(long j);

    Song getSelectionByName(String str);

    ArrayList<ArtistWithItems> queryAudioItems(PageMode pageMode, long j, ArrayList<Artist> arrayList);
}
