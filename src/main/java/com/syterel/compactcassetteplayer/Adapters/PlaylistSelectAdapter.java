/*
 * Shows PlaylistInfo objects as rows with the playlist name and a track-count label. Each row has
 * a button that passes its position to an optional listener. Rows are recycled: a ViewHolder
 * caching the child views is kept as the view's tag, so a reused row skips the lookups. The word
 * after the count comes from one of three string resources, chosen by count range.
 */
package com.syterel.compactcassetteplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Interfaces.OnListItemButtonListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class PlaylistSelectAdapter extends ArrayAdapter<PlaylistInfo> {
    Context mContext;
    OnListItemButtonListener customListener;

    public void setListItemButtonListener(OnListItemButtonListener listener) {
        this.customListener = listener;
    }

    public PlaylistSelectAdapter(Context context, int textViewResourceId, ArrayList<PlaylistInfo> items) {
        super(context, textViewResourceId, items);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int id = position;
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_playlist_select, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click handler is replaced on every bind, so a recycled row reports its current
        // position, not the one it showed before.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customListener != null)
                    customListener.onButtonClick(id);
            }
        });

        PlaylistInfo item = getItem(position);
        if (item != null) {
            viewHolder.textName.setText(item.getName());
            int trackCount = item.getTrackCount();
            String songs;
            // A count of 1 uses song, and 2 through 4 use songs. All other values use songs_many:
            // 0, negatives, and 5 or more, including 21 or 22. For example, 3 gives the songs text
            // and 11 gives songs_many.
            if (trackCount == 1) {
                songs = mContext.getString(R.string.song);
            } else if (trackCount > 1 && trackCount < 5) {
                songs = mContext.getString(R.string.songs);
            } else {
                songs = mContext.getString(R.string.songs_many);
            }
            // The count comes first as digits followed by a space, so 7 shows as "7 " plus the
            // songs_many text.
            songs = Integer.toString(trackCount) + " " + songs;
            viewHolder.textTracks.setText(songs);
        }

        return convertView;
    }
    /**
     * Keeps the name label, count label and button found once per inflated row.
     */
    private static class ViewHolder {
        private TextView textName;
        private TextView textTracks;
        private Button button;

        private ViewHolder(View view) {
            textName = (TextView) view.findViewById(R.id.lbl_name);
            textTracks = (TextView) view.findViewById(R.id.lbl_tracks);
            button = (Button) view.findViewById(R.id.btn);
        }
    }
}
