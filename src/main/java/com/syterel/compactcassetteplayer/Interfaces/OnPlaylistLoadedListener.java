/*
 * Callback that is handed the SongList once a playlist is prepared.
 */
package com.syterel.compactcassetteplayer.Interfaces;

import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongList;

public interface OnPlaylistLoadedListener
{
    void onPlaylistPrepared(SongList songList);
}
