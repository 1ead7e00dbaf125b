/*
 * Listens for local broadcasts from the media player service and forwards what they carry to the
 * player screen and the playlist page. init registers one receiver for five actions on the
 * application context, and dispose unregisters it, so dispose relies on the mContext and
 * mMessageReceiver that init stored. The last reported service state is kept in mState for
 * getState. When the service reports it has no track, the receiver sends the saved track and
 * position back to it through ServiceSender. Each UI call is skipped while UIController holds no
 * matching view.
 */
package com.syterel.compactcassetteplayer.Tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.ServiceState;
import com.syterel.compactcassetteplayer.UserSettings;

public class ServiceReceiver {

    private static Context mContext;
    /**
     * Holds the state from the latest SERVICE_STATE broadcast, or null until the first one
     * arrives; setState lets other code overwrite it as well.
     */
    private static ServiceState mState;
    /**
     * Kept so that dispose can unregister the exact instance that init registered.
     */
    private static BroadcastReceiver mMessageReceiver;

    public static ServiceState getState() {
        return mState;
    }

    public static void setState(ServiceState value) {
        mState = value;
    }

    //region Init
    public static void init() {
        mContext = App.getContext();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.syterel.compactcassetteplayer.broadcasting.SERVICE_STATE");
        iFilter.addAction("com.syterel.compactcassetteplayer.broadcasting.SERVICE_SESSION_ID");
        iFilter.addAction("com.syterel.compactcassetteplayer.broadcasting.TRACK_INFO");
        iFilter.addAction("com.syterel.compactcassetteplayer.broadcasting.TRACK_POSITION");
        iFilter.addAction("com.syterel.compactcassetteplayer.broadcasting.PLAYLIST_LOADED");

        mMessageReceiver = getMessageReceiver();
        // LocalBroadcastManager delivers only within this process and calls onReceive on the main
        // thread, so the UI updates below run on that thread.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, iFilter);
    }

    public static void dispose() {
        // The guard lets dispose run before init, or a second time, without unregistering a
        // missing receiver.
        if (mContext != null && mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        }
        mMessageReceiver = null;
        mContext = null;
    }

    private static BroadcastReceiver getMessageReceiver() {
        BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any exception from a branch, such as a failed cast or a null extra, is caught
                // and shown through ErrorBox instead of escaping onReceive.
                try {
                    String action = intent.getAction();
                    if (action.equals("com.syterel.compactcassetteplayer.broadcasting.SERVICE_STATE")) {
                        // -> Assign player state
                        ServiceState state = (ServiceState) intent.getSerializableExtra("com.syterel.compactcassetteplayer.KEY_SERVICE_STATE");
                        setState(state);

                        // -> Assign previous track id
                        if (state == ServiceState.NotAssigned) {
                            int order_id = UserSettings.getTrackOrderId();
                            long music_id = UserSettings.getTrackMusicId();
                            if (order_id != -1 && music_id != -1) {
                                ServiceSender.sendTrackId(order_id, music_id);

                                // -> Assign track position ?
                                int track_position = UserSettings.getTrackPosition();
                                if (track_position > 0) {
                                    ServiceSender.sendPosition(track_position);
                                }
                            }
                        }

                        if (UIController.getFragmentPlayer() != null)
                            UIController.getFragmentPlayer().setServiceState(state);

                    } else if (action.equals("com.syterel.compactcassetteplayer.broadcasting.SERVICE_SESSION_ID")) {
                        // A missing extra yields -1, which is passed on unchanged.
                        int sessionId = intent.getIntExtra("com.syterel.compactcassetteplayer.KEY_SERVICE_SESSION_ID", -1);
                        if (UIController.getFragmentPlayer() != null)
                            UIController.getFragmentPlayer().setServiceSessionId(sessionId);

                    } else if (action.equals("com.syterel.compactcassetteplayer.broadcasting.TRACK_INFO")) {
                        SongInfo songInfo = intent.getParcelableExtra("com.syterel.compactcassetteplayer.KEY_TRACK_INFO");
                        // Without track info, both the player update and the playlist highlight
                        // are skipped.
                        if (songInfo != null) {
                            if (UIController.getFragmentPlayer() != null)
                                UIController.getFragmentPlayer().setTrackInfo(songInfo);

                            if (UIController.getPagePlaylist() != null)
                                UIController.getPagePlaylist().setActiveTrack(songInfo);
                        }

                    } else if (action.equals("com.syterel.compactcassetteplayer.broadcasting.TRACK_POSITION")) {
                        // A missing position reads as 0, and negative values are dropped.
                        int pos = intent.getIntExtra("com.syterel.compactcassetteplayer.KEY_TRACK_POSITION", 0);
                        if (pos >= 0)
                            if (UIController.getFragmentPlayer() != null)
                                UIController.getFragmentPlayer().setTrackPosition(pos);

                    } else if (action.equals("com.syterel.compactcassetteplayer.broadcasting.PLAYLIST_ADDED")) {

                    } else if (action.equals("com.syterel.compactcassetteplayer.broadcasting.PLAYLIST_LOADED")) {

                    }
                } catch (Exception ex) {
                    ErrorBox.Show(ex);
                }
            }
        };
        return mMessageReceiver;
    }
    //endregion

}
