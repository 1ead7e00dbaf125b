/*
 * Shows a list of SongInfo objects as rows with title, album, artist and a bracketed duration.
 * Each row has a button, and a click passes that row's position to an optional listener. A new row
 * is inflated once, and its child views are cached in a ViewHolder kept as the view's tag. A
 * recycled row gets the same holder back from its tag. The listener can be set or replaced at any
 * time, because each click handler reads the field when the button is clicked.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Classes.FormatHelper;
import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class PlaylistListAdapter extends ArrayAdapter<SongInfo> {
    Context mContext;
    OnListItemButtonListener customListener;

    public void setListItemButtonListener(OnListItemButtonListener listener) {
        this.customListener = listener;
    }

    public PlaylistListAdapter(Context context, int textViewResourceId, ArrayList<SongInfo> items) {
        super(context, textViewResourceId, items);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int id = position;
        ViewHolder viewHolder;

        // A null convertView means there is no row to reuse, so one is inflated and given a
        // holder. Otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_playlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new click handler is attached on every bind. It replaces the one from the recycled
        // row's earlier position, so clicks report the position shown now.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setListItemButtonListener is called, clicks do nothing.
                if (customListener != null)
                    customListener.onButtonClick(id);
            }
        });

        SongInfo item = getItem(position);
        if (item != null) {
            viewHolder.textTrack.setText(item.getTitle());
            viewHolder.textAlbum.setText(item.getAlbum());
            viewHolder.textArtist.setText(item.getArtist());
            // The text from FormatHelper.getStrTime is wrapped in square brackets before display.
            viewHolder.textDuration.setText("[" + FormatHelper.getStrTime(item.getDuration()) + "]");
        }

        return convertView;
    }
    /**
     * Caches the row's child views so that binding a recycled row needs no fresh findViewById
     * lookups.
     */
    private static class ViewHolder {
        private TextView textTrack;
        private TextView textAlbum;
        private TextView textArtist;
        private TextView textDuration;
        private Button button;

        private ViewHolder(View view) {
            button = (Button) view.findViewById(R.id.btn);
            textTrack = (TextView) view.findViewById(R.id.labelTrack);
            textAlbum = (TextView) view.findViewById(R.id.labelAlbum);
            textArtist = (TextView) view.findViewById(R.id.labelArtist);
            textDuration = (TextView) view.findViewById(R.id.labelDuration);
        }
    }
}
