/*
 * Adds multi-select to the editable playlist. A long press enters selection mode, a tap then
 * toggles a row's mark, and the selection bar can mark all, clear all, save the marked rows as a
 * new playlist, remove them from the queue, or close the mode. Marks live in each row's available
 * flag and are mirrored onto the queue song at that row's listPosition, while selectedCount
 * follows them and updateCounters displays it. setSelectionMode recounts when turning on, swaps
 * the selection bar with the main UI, persists the state and refreshes the list. The fragment
 * registers with PlaybackQueue and the list in initViews and unregisters in onDestroyView.
 */
package app.playlist;

import com.syterel.compactcassetteplayer.R;

import app.buttons.ButtonType;
import app.dialogs.MessageDialog;
import logging.ErrorLogger;
import tracks.TrackList;
import display.TileMode;
import app.settings.SettingsPrefs;
import app.services.PlaybackQueue;
import app.media3.DurationFormatter;
import toast.Toaster;
import app.ui2.ToastGravity;
import app.views.SelectionHost;
import media.model.Song;
import ui.holder.ThumbnailProvider;
import ui.list.SelectableAdapter;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.views.Views.CustomImageButton;

/**
 * Playlist fragment with a multi-select mode: rows are marked through setAvailable and the matching
 * queue songs through their available flag.
 */
public abstract class SelectionListFragment
        extends EditablePlaylistFragment
        implements View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        SelectionHost.SelectionListener,
        PlaybackQueue.QueueListener
{
    /**
     * Marks the item and keeps the matching song of the queue in sync.
     */
    public static void setItemSelected(app.media.api.Repeatable item, boolean selected) {
        item.setAvailable(selected);
        TrackList queue = PlaybackQueue.queue;
        if (queue != null && item instanceof Song) {
            int diskId = ((Song) item).listPosition;
            // An out-of-range listPosition, such as -1 or one at or beyond the queue size, leaves
            // the queue untouched, and only the row is marked.
            if (diskId >= 0 && diskId < queue.size()) {
                ((Song) queue.get(diskId)).available = selected;
            }
        }
    }
    /**
     * Shows selectedCount as a plain number.
     */
    public TextView countView;
    /**
     * Kept in step by taps and long presses, recounted when selection mode turns on, and set to
     * the full row count or 0 by selectAll.
     */
    public int selectedCount = 0;
    /**
     * setSelectionMode only applies the UI for the value it is given, so callers update this flag
     * first.
     */
    public boolean selectionMode = false;
    /**
     * Shows selectedCount formatted through DurationFormatter.
     */
    public TextView summaryView;

    @Override
    public final void onQueueChanged() {
        try {
            // Selection marks are mirrored by queue index, so any queue change while selecting
            // closes the mode.
            if (this.selectionMode) this.toggleSelectionMode();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    @Override
    public final void initViews() {
        try {
            super.initViews();
            // Forces list tile mode for this list every time the views are built.
            SettingsPrefs.setTileMode(this.getListName(), TileMode.ListView);
            // Registered here and removed in onDestroyView, so the listener does not outlive the view.
            PlaybackQueue.listeners.add(this);
            if (this.trackList != null) {
                this.trackList.setOnItemLongClickListener(this);
                // Registering with the list's own listeners makes it call onSelectionToggle on
                // this fragment.
                this.trackList.listeners.add(this);
            }
            // Applies the current flag, false on a fresh instance, so the bar and main UI
            // visibility match it.
            this.setSelectionMode(this.selectionMode);
            ((CustomImageButton) rootView.findViewById(R.id.selectAllButton)).setOnClickListener(this);
            ((CustomImageButton) rootView.findViewById(R.id.deselectAllButton)).setOnClickListener(this);
            ((CustomImageButton) rootView.findViewById(R.id.addToPlaylistButton)).setOnClickListener(this);
            ((CustomImageButton) rootView.findViewById(R.id.removeFromPlaylistButton)).setOnClickListener(this);
            ((CustomImageButton) rootView.findViewById(R.id.closeSelectionModeButton)).setOnClickListener(this);
            // The counter views are looked up after setSelectionMode has already refreshed once,
            // which is why updateCounters checks them for null.
            this.countView = (TextView) rootView.findViewById(R.id.tvItemsCounter);
            this.summaryView = (TextView) rootView.findViewById(R.id.tvItemsSummary);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    @Override
    public final void onSelectionToggle() {
        try {
            // Does the same flip as toggleSelectionMode; it is triggered from the list view
            // instead of the menu.
            selectionMode = !selectionMode;
            setSelectionMode(selectionMode);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    @Override
    public final void toggleSelectionMode() {
        try {
            selectionMode = !selectionMode;
            setSelectionMode(selectionMode);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * In selection mode only the marked rows are saved, in adapter order, and with none marked a
     * toast refuses the save; otherwise the whole queue is saved by the base class.
     */
    @Override
    public final void createPlaylist(final String name) {
        try {
            if (this.selectionMode) {
                if (this.selectedCount == 0) {
                    Toaster.show(this.requireContext(),
                            this.getString(R.string.kError_NoItemsSelected),
                            ToastGravity.TopAtList);
                    // Returning here also skips the saving toast at the end.
                    return;
                } else {
                    @SuppressWarnings("unchecked")
                    ArrayAdapter<Song> adapter = (ArrayAdapter<Song>) this.trackList.getAdapter();
                    TrackList selection = new TrackList();
                    if (adapter != null)
                        for (int index = 0; index < adapter.getCount(); ++index) {
                            Song item = adapter.getItem(index);
                            if (item.available) {
                                selection.add(item);
                            }
                        }

                    this.createPlaylistWithTracks(name, selection);
                    // After saving, the mode closes and every mark is cleared, in the same order
                    // the close button uses.
                    this.selectionMode = false;
                    this.selectAll(false);
                    this.setSelectionMode(this.selectionMode);
                }
            } else {
                super.createPlaylist(name);
            }
            // This message appears after either save path.
            String message = String.format(this.getString(R.string.kMessage_SavingPlaylistF), name);
            Toaster.show(this.requireContext(), message, ToastGravity.TopAtToolbar);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Sets every row flag and every queue song flag to the same value, including queue songs that
     * have no row; with 12 rows, marking all sets selectedCount to 12. Without a trackList nothing
     * changes, not even the queue.
     */
    public final void selectAll(boolean selection) {
        if (this.trackList != null) {
            @SuppressWarnings("unchecked")
            ArrayAdapter<app.media.api.Repeatable> adapter = (ArrayAdapter<app.media.api.Repeatable>)
                    this.trackList.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getItem(i).setAvailable(selection);
                }
                this.selectedCount = selection ? adapter.getCount() : 0;
            }
            TrackList q = PlaybackQueue.queue;
            if (q != null) {
                for (int i = 0; i < q.size(); i++) {
                    Song song = (Song) q.get(i);
                    song.available = selection;
                }
            }
        }
    }

    /**
     * Turning the mode on recounts the rows whose flag is already set, so marks left from before
     * are counted; turning it off leaves selectedCount as it is.
     */
    public final void setSelectionMode(boolean enabled) {
        try {
            if (enabled) {
                int total = 0;
                if (this.trackList != null) {
                    @SuppressWarnings("unchecked")
                    ArrayAdapter<app.media.api.Repeatable> adapter =
                            (ArrayAdapter<app.media.api.Repeatable>) this.trackList.getAdapter();
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (adapter.getItem(i).isAvailable()) {
                                total++;
                            }
                        }
                    }
                }
                this.selectedCount = total;
            }

            rootView.findViewById(R.id.listSelectionOptions)
                    .setVisibility(enabled ? View.VISIBLE : View.GONE);

            rootView.findViewById(R.id.listMainUi)
                    .setVisibility(enabled ? View.GONE : View.VISIBLE);

            String listName = this.getListName();
            SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
            // The key is the list name followed by "SelectionMode", so each list keeps its own
            // stored state.
            editor.putBoolean(listName + "SelectionMode", enabled);
            editor.apply();

            // The refresh redraws the rows so their selection icons follow the flags, and it
            // updates the counters.
            this.refreshList();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Without a trackList neither the rows nor the counters are refreshed.
     */
    public final void refreshList() {
        if (this.trackList != null) {
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) this.trackList.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.updateCounters();
        }
    }
    public final void updateCounters() {
        if (this.countView != null) {
            this.countView.setText(Integer.toString(this.selectedCount));
        }
        if (this.summaryView != null) {
            this.summaryView.setText(DurationFormatter.format(this.requireContext(), this.selectedCount, false));
        }
    }
    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.selectAllButton) {
                this.selectAll(true);
                // selectAll only changes flags, so the list is refreshed here to redraw the icons
                // and counters.
                this.refreshList();
            } else if (view.getId() == R.id.deselectAllButton) {
                this.selectAll(false);
                this.refreshList();
            } else if (view.getId() == R.id.closeSelectionModeButton) {
                // Closing clears every mark, not just the mode, before the UI is switched back.
                this.selectionMode = false;
                this.selectAll(false);
                this.setSelectionMode(this.selectionMode);
            } else if (view.getId() == R.id.addToPlaylistButton) {
                // Saving and removing both need at least one mark; otherwise only a toast appears.
                if (this.selectedCount > 0) {
                    this.showNewPlaylistDialog();
                } else {
                    Toaster.show(this.requireContext(),
                            this.getString(R.string.kError_NoItemsSelected),
                            ToastGravity.TopAtList);
                }
            } else if (view.getId() == R.id.removeFromPlaylistButton) {
                if (this.selectedCount > 0) {
                    MessageDialog dialog = MessageDialog.newInstanceFromResources(
                            this.requireContext(),
                            R.string.title_remove,
                            R.string.message_remove_question,
                            ButtonType.YesNo,
                            R.attr.icon_delete_forever);
                    // Removal waits for confirmation, and RemoveSelectedListener then edits the
                    // queue and closes the mode.
                    dialog.positiveListener = new RemoveSelectedListener(this);
                    dialog.show(this.getParentFragmentManager(), "removeFromPlaylist");
                } else {
                    Toaster.show(this.requireContext(),
                            this.getString(R.string.kError_NoItemsSelected),
                            ToastGravity.TopAtList);
                }
            } else {
                // Any other id, the menu action button included, goes to the base click handling.
                super.onClick(view);
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (this.selectionMode) {
                if (this.trackList != null) {
                    @SuppressWarnings("unchecked")
                    SelectableAdapter<app.media.api.Repeatable> adapter =
                            (SelectableAdapter<app.media.api.Repeatable>) this.trackList.getAdapter();
                    if (adapter != null) {
                        app.media.api.Repeatable item = adapter.getItem(position);
                        boolean toggle = !item.isAvailable();
                        setItemSelected(item, toggle);
                        // The count moves after the toggle by reading the new flag: with 4 marked,
                        // tapping a marked row unmarks it and leaves 3.
                        this.selectedCount += (!item.isAvailable() ? -1 : 1);
                        // The row's view tag gives the image, so only this row's icon is updated
                        // instead of refreshing the whole list.
                        ThumbnailProvider holder = (ThumbnailProvider) view.getTag();
                        if (holder != null) {
                            adapter.updateSelectionIcon(item, holder.getImage());
                        }
                        this.updateCounters();
                    }
                }
            } else {
                super.onItemClick(parent, view, position, id);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (this.selectionMode) {
                this.selectionMode = false;
                this.setSelectionMode(false);
                return true;
            }
            this.selectionMode = true;
            this.setSelectionMode(true);
            if (this.trackList != null) {
                @SuppressWarnings("unchecked")
                ArrayAdapter<app.media.api.Repeatable> adapter =
                        (ArrayAdapter<app.media.api.Repeatable>) this.trackList.getAdapter();
                if (adapter != null) {
                    app.media.api.Repeatable item = adapter.getItem(position);
                    // A row that is already marked was just counted by setSelectionMode, so it is
                    // not counted again.
                    if (!item.isAvailable()) {
                        setItemSelected(item, true);
                        this.selectedCount++;
                        this.updateCounters();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }
    @Override
    public final void onDestroyView() {
        try {
            // Unregistering here balances the registration in initViews, so neither the queue nor
            // the list keeps calling this fragment after its view is gone.
            PlaybackQueue.listeners.remove(this);
            SelectionHost list = trackList;
            if (list != null) {
                list.listeners.remove(this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }
}
