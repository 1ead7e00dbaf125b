/*
 * Lists the saved playlists in a dialog-themed activity and returns the id of the playlist the
 * user taps. Playlists come from PlaylistRepository and are shown through a PlaylistAdapter, which
 * reports per-row actions back here as ItemActionListener. A delete action on a row opens a yes/no
 * ConfirmDialog whose DeleteListener receives this activity and the playlist id. onCreate sets up
 * the views, then applies the title and message extras, then loads the list, because the last two
 * steps write into views found in the first step.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.AppLog;
import com.syterel.compactcassetteplayer.Data.PlaylistAdapter;
import com.syterel.compactcassetteplayer.Data.PlaylistRepository;
import com.syterel.compactcassetteplayer.Dialogs.ConfirmDialog;
import com.syterel.compactcassetteplayer.Enums.DialogButtons;
import com.syterel.compactcassetteplayer.Interfaces.ItemActionListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Themes.ThemeSettings;

import java.util.ArrayList;

public class PlaylistSelectActivity extends FragmentActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ItemActionListener {

    static String TAG = "PlaylistSelectActivity";
    private ListView listView;
    private Button negativeButton;
    private TextView messageView;
    private TextView titleView;

    /**
     * Only the playlist id, not the PlaylistInfo object, is passed on to the confirmation
     * listener.
     */
    private void showDeleteConfirm(PlaylistInfo paramPlaylistInfo) {
        int playlistId = paramPlaylistInfo.getPlaylistId();
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                R.string.msgbox_header_delete,
                R.string.msgbox_do_delete,
                DialogButtons.YesNo);
        confirmDialog.setListener(new DeleteListener(this, playlistId));
        // "deletePlaylist" is the fragment tag used to show the dialog through the support
        // fragment manager.
        confirmDialog.show(getSupportFragmentManager(), "deletePlaylist");
    }

    private void initViews(){
        try {
            this.titleView = ((TextView) findViewById(R.id.txt_title));
            this.messageView = ((TextView) findViewById(R.id.txt_message));
            this.negativeButton = ((Button) findViewById(R.id.negative_button));
            this.negativeButton.setOnClickListener(this);
            this.listView = ((ListView) findViewById(R.id.list));
            this.listView.setOnItemClickListener(this);
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    private void loadIntentExtras(){
        try {
            Intent localIntent = getIntent();
            if (localIntent != null) {
                String txt_title = (String) localIntent.getSerializableExtra("title");
                this.titleView.setText(txt_title);
                String message = (String) localIntent.getSerializableExtra("message");
                this.messageView.setText(message);
                String negativeBtnTxt = (String) localIntent.getSerializableExtra("negative_button");
                this.negativeButton.setText(negativeBtnTxt);
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    /**
     * Each call creates a new repository read and a new adapter that replaces the list's current
     * one, so calling it again shows the stored playlists as they are now.
     */
    final void loadPlaylists() {
        try {
            PlaylistRepository playlistRepository = new PlaylistRepository(getApplicationContext());
            ArrayList localArrayList = playlistRepository.getPlaylists();
            PlaylistAdapter playlistAdapter = new PlaylistAdapter(getBaseContext(), 0, localArrayList);
            // Routes adapter row actions such as delete to onDeleteClick on this activity.
            playlistAdapter.setItemActionListener(this);
            this.listView.setAdapter(playlistAdapter);
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    @Override
    public void onDeleteClick(View paramView, int paramInt) {
        try {
            // The position reported by the adapter is looked up in the list's current adapter, so
            // it depends on that adapter not having been replaced in between.
            PlaylistInfo playlistInfo = (PlaylistInfo) listView.getAdapter().getItem(paramInt);
            showDeleteConfirm(playlistInfo);
        } catch ( Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Only the negative button is handled; choosing a playlist is done by tapping a
                // row, not with a positive button.
                case R.id.negative_button:
                    setResult(0, null);
                    finish();
                    break;
            }
        } catch ( Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(ThemeSettings.getDialogTheme());
        setContentView(R.layout.activity_playlist_select);
        initViews();
        loadIntentExtras();
        loadPlaylists();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int paramInt, long paramLong) {
        try {
            PlaylistInfo playlistInfo = (PlaylistInfo) adapterView.getItemAtPosition(paramInt);
            Intent localIntent = new Intent();
            // Returns the playlist id as an int extra under "result", so the caller reads it with
            // getIntExtra.
            localIntent.putExtra("result", playlistInfo.getPlaylistId());
            // -1 is RESULT_OK; a failure before this line is logged and the activity stays open.
            setResult(-1, localIntent);
            finish();
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

}
