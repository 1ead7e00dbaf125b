/*
 * Holds a media session, a service state, a song and a position as one immutable record. The
 * static buildPlaybackState turns a platform state code and a position into a PlaybackState that
 * offers a fixed set of actions plus a custom close action.
 */
package app.media2;

import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import com.syterel.compactcassetteplayer.R;

import state.ServiceState;
import media.model.Song;

public final class PlaybackStateInfo {
   public final MediaSession session;
   public final ServiceState state;
   public final Song controller;
   public final long position;

   public PlaybackStateInfo(MediaSession session, ServiceState state, Song controller, long position) {
      this.session = session;
      this.state = state;
      this.controller = controller;
      this.position = position;
   }

   public static PlaybackState buildPlaybackState(int state, long position) {
      // 823 is the action bitmask passed to the builder as it stands. The playback speed is fixed
      // at normal (1.0).
      PlaybackState.Builder builder =
         new PlaybackState.Builder()
            .setActions(823L)
            .setState(state, position, 1.0f);
      // The close action carries empty extras and uses the notification close icon. Its action
      // string must match whatever handles custom actions on the session.
      PlaybackState.CustomAction action =
         new PlaybackState.CustomAction.Builder(
               "com.syterel.mediaservice.custom.action.close", "Close", R.drawable.ic_notification_close_black_24dp
            )
            .setExtras(new Bundle())
            .build();
      builder.addCustomAction(action);
      return builder.build();
   }

}
