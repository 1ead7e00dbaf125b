package app.media4;

import android.content.Context;

import app.services.BaseSettings;

import media.model.Song;

public interface MediaProvider extends BaseSettings {
    /**
     * toSong builds a Song for the item; findInLibrary looks for another entry of an existing Song
     * in the library.
     */
    Song toSong(Context context, MediaItem mediaItem);

    Song findInLibrary(Song song);
}
