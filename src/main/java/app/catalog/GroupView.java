package app.catalog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.core.AppHelper;
import app.graphics.BitmapRecycler;
import app.media.api.Disposable;
import app.player2.PlayerEventListener;
import cassettes.CassetteInfo;
import logging.ErrorLogger;

/**
 * Card of one cassette pack in the External catalogue: the pack title over a grid of its
 * cassettes. A tap on a cassette hands a copy of it to the player.
 */
public final class GroupView extends LinearLayout implements AdapterView.OnItemClickListener, Disposable {
    /**
     * Both views are null until set and again after dispose; every setter checks them, so calls on
     * a disposed card do nothing.
     */
    public TextView title;
    public GridView grid;

    public GroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public final void setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    public final void setNumColumns(int columns) {
        if (grid != null) {
            grid.setNumColumns(columns);
        }
    }

    public final void setAdapter(ListAdapter adapter) {
        if (grid != null) {
            grid.setAdapter(adapter);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Items of the grid's adapter must be CassetteInfo; any other type throws here and the
            // tap is only logged.
            CassetteInfo cassette = (CassetteInfo) parent.getItemAtPosition(position);
            if (cassette == null) {
                return;
            }
            // With no registered player listener the tap is ignored.
            PlayerEventListener listener = AppHelper.findInstance(PlayerEventListener.class);
            if (listener != null) {
                // A copy, so the player cannot change the pack's own entry.
                listener.onTrackSelected(cassette.clone());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void dispose() {
        try {
            if (grid != null) {
                // The click listener goes first, so no tap reaches the card while its grid is torn
                // down.
                grid.setOnItemClickListener(null);
                // Bitmaps are released before the adapter is cleared, because clearing it removes
                // the grid's child views.
                BitmapRecycler.releaseViewTree(grid);
                grid.setAdapter(null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Dropped even when the teardown failed, so a disposed card never holds views.
        grid = null;
        title = null;
    }
}
