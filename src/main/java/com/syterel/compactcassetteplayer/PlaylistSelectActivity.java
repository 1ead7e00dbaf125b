/*
 * Lets the user pick one of the user playlists stored in the database, or delete one. The title,
 * message and cancel-button text come from intent extras. Tapping a row returns that playlist's id
 * under "result" with RESULT_OK. The negative button returns RESULT_CANCELED. Each row's own
 * button opens a yes/no dialog, and only a yes deletes the playlist and reloads the list.
 */
package com.syterel.compactcassetteplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Adapters.DatabaseHelper;
import com.syterel.compactcassetteplayer.Adapters.PlaylistSelectAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Dialogs.DialogMessageBox;
import com.syterel.compactcassetteplayer.Enums.MessageButtons;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.PlaylistInfo;

import java.util.ArrayList;

public class PlaylistSelectActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnListItemButtonListener {

	TextView txt_title, txt_message;
	Button btn_negative;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_select);

		// This order matters: InitListeners must find the views before InitByIntent writes text
		// into them and before Refresh sets the list adapter.
		InitListeners();
		InitByIntent();
		Refresh();
	}

	private void InitListeners() {
		try {
			txt_title = (TextView) findViewById(R.id.txt_title);
			txt_message = (TextView) findViewById(R.id.txt_message);

			btn_negative = (Button) findViewById(R.id.negative_button);
			btn_negative.setOnClickListener(this);

			list = (ListView) findViewById(R.id.list);
			list.setOnItemClickListener(this);

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void InitByIntent() {
		try {
			Intent intent = getIntent();
			if (intent == null)
				return;

			// The extra is cast to String, so an extra of another type throws here and the error
			// is reported through ErrorBox.
			String title = (String) intent.getSerializableExtra("title");
			txt_title.setText(title);

			String message = (String) intent.getSerializableExtra("message");
			txt_message.setText(message);

			String negativeButton = (String) intent.getSerializableExtra("negative_button");
			btn_negative.setText(negativeButton);

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/**
	 * Each call reads the playlists again and installs a new adapter. That is how the list shows a
	 * deletion.
	 */
	private void Refresh() {
		try {
			DatabaseHelper mDbHelper = new DatabaseHelper(getApplicationContext());
			ArrayList<PlaylistInfo> mData = mDbHelper.getUserPlaylists();

			PlaylistSelectAdapter adapter = new PlaylistSelectAdapter(getApplicationContext(), 0, mData);
			adapter.setListItemButtonListener(this);
			list.setAdapter(adapter);

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/*
	 * Interface: OnClickListener
	 */

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.negative_button:
				setResult(RESULT_CANCELED, null);
				finish();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/*
	 * Interface: OnItemClickListener
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			PlaylistInfo item = (PlaylistInfo) parent.getItemAtPosition(position);

			// This is where you create the intent, that passes the information back
			Intent returnIntent = new Intent();
			// The caller receives the playlist's database id, not its position in the list.
			returnIntent.putExtra("result", item.getId());
			setResult(RESULT_OK, returnIntent);
			finish();

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/*
	 * Interface: OnListItemButtonListener
	 */

	@Override
	public void onButtonClick(int position) {
		
		try {
			// The position comes from the adapter's row button and indexes the adapter's data.
			PlaylistInfo info = (PlaylistInfo)((ListView)list).getAdapter().getItem(position);			
			deletePlaylist(info);
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	private void deletePlaylist(PlaylistInfo info) {

		// Copied into a final local so the anonymous dialog listener can capture it.
		final int deleted_id = info.getId();

		DialogMessageBox dlg = DialogMessageBox.create(R.string.msgbox_header_delete, R.string.msgbox_do_delete, MessageButtons.YesNo);
		// Only the positive reply has a handler, so answering no leaves the database and the list
		// unchanged.
		dlg.setOnPositiveReplyListener(new DialogMessageBox.OnPositiveReplyListener() {
			@Override
			public void OnPositiveReply(View v) {
				try {
					DatabaseHelper mDbHelper = new DatabaseHelper(getApplicationContext());
					mDbHelper.deleteUserPlaylist(deleted_id);

					Refresh();
				} catch (Exception ex) {
					ErrorBox.Show(ex);
				}

			}
		});
		dlg.show(this.getSupportFragmentManager(), "deletePlaylist");
	}
}
