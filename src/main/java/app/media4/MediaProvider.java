package app.media4;

import android.content.Context;

import app.services.BaseSettings;

import media.model.Song;

public interface MediaProvider extends BaseSettings {
    /**
     * createPlayer builds a Song for the item; wrapPlayer takes an existing Song.
     */
    Song createPlayer(Context context, MediaItem mediaItem);

    Song wrapPlayer(Song player);
}
