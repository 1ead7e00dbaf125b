/*
 * Passes audio focus changes from the AudioManager to the PlaybackService stored by assignService.
 * Until a service is stored, every change is ignored. assign only looks up the AudioManager from a
 * context and keeps it for getAudioManager.
 */
package app.media2;

import app.media.service.PlaybackService;

import com.syterel.compactcassetteplayer.MediaPlayer.Enums.AudioFocus;
import state.ServiceState;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
   public AudioManager audioManager;
   public PlaybackService singletonService;

   public void assign(Context context) {
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
   }

   public void assignService(PlaybackService service) {
      singletonService = service;
   }

   public AudioManager getAudioManager() {
      return audioManager;
   }

   @Override
   public void onAudioFocusChange(int focusChange) {
      PlaybackService player = this.singletonService;
      if (player != null) {
         // The values are the AudioManager focus constants: -3 is a transient loss that allows
         // ducking, -2 a transient loss and -1 a permanent loss. Both of the last two pass false
         // to updateFocus.
         if (focusChange == -3) {
            player.updateFocus(true);
         } else if (focusChange != -2 && focusChange != -1) {
            // Only a gain (1) is acted on here. Other values are ignored. A gain marks focus as
            // held, and playback resumes only if the service state is Playing.
            if (focusChange == 1) {
               player.audioFocus = AudioFocus.Focused;
               if (player.state == ServiceState.Playing) {
                  player.resume();
                  return;
               }
            }
         } else {
            player.updateFocus(false);
         }
      }
   }
}
