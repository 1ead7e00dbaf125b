/*
 * Playlist fragment base that adds an overflow popup menu and M3U export on top of
 * TrackListFragment. The constructor registers a create-document launcher, and its callback writes
 * the tracks held in pendingExport to the chosen URI and reports the outcome in a toast. initViews
 * builds PlaylistMenu, whose items dispatch by id to the new-playlist dialog, the clean-up
 * confirmation, the sort choice dialog or selection mode. Tapping the action button first
 * refreshes which items are enabled and then shows the menu. New playlists are saved through
 * PlaylistDatabase, and their id is kept in SettingsPrefs memory and in shared preferences.
 */
package app.playlist;

import com.syterel.compactcassetteplayer.R;

import app.buttons.ButtonType;
import app.dialogs.ChoiceDialog;
import app.dialogs.MessageDialog;
import app.dialogs.TextInputDialog;

import app.core.AppHelper;
import app.playlist3.PlaylistDatabase;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import tracks.TrackList;
import app.media.service.PlayerSettings;
import app.popup2.ListPopup;
import app.popup2.PopupMenuItem;
import app.popup2.PopupWrapper;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.OutputStream;

public abstract class PlaylistFragmentBase extends TrackListFragment implements View.OnClickListener {
    public PlaylistMenu menu;
    public PlaylistFragmentBase() {
        ActivityResultContracts.CreateDocument contract = new ActivityResultContracts.CreateDocument();
        // Registration happens in the constructor because AndroidX requires
        // registerForActivityResult to be called before the fragment is created; registering later
        // throws.
        exportLauncher = this.registerForActivityResult(
            contract,
            new ActivityResultCallback<Uri>() {
                @Override
                public final void onActivityResult(Uri uri) {
                    // The pending tracks are taken and cleared first, so a cancelled pick (null
                    // uri) still drops them and a later result can never write a stale list.
                    TrackList tracks = PlaylistFragmentBase.this.pendingExport;
                    PlaylistFragmentBase.this.pendingExport = null;
                    // A cancelled document picker gives a null uri, and then no toast appears at
                    // all.
                    if (uri != null && tracks != null) {
                        boolean success = false;
                        // Try-with-resources closes the stream on every path; openOutputStream may
                        // return null, which leaves success false.
                        try (OutputStream stream = PlaylistFragmentBase.this.requireContext().getContentResolver().openOutputStream(uri)) {
                            if (stream != null) {
                                AppHelper.writeM3uPlaylist(PlaylistFragmentBase.this.requireContext(), tracks, stream);
                                stream.flush();
                                // success is set only after both the write and the flush complete,
                                // so any exception above leads to the failure toast.
                                success = true;
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }

                        // The toast has its own try because requireContext throws if the fragment
                        // is detached by the time the result arrives.
                        try {
                            Toast.makeText(PlaylistFragmentBase.this.requireContext(),
                                    success ? R.string.kMessage_PlaylistExported : R.string.kError_PlaylistExportFailed,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        );
    }

    @Override
    public void initViews() {
        try {
            super.initViews();
            menu = new PlaylistMenu(requireContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called by menu item id 4; subclasses decide what selection mode means.
     */
    public abstract void toggleSelectionMode();

    /**
     * Popup menu with item ids 1 create, 4 select, 3 sort and 2 clean-up, added in that display
     * order; the handler and updateMenuItems work with these ids, not with display positions.
     */
    public final class PlaylistMenu extends PopupWrapper {
        public PlaylistMenu(Context context){
            PlaylistFragmentBase.this.getResources();
            ListPopup popup = new ListPopup(context, 0,
                    PlayerSettings.getOrientation(PlaylistFragmentBase.this.requireActivity()) == 2 ? 0 : 1);
            popup.addItem(new PopupMenuItem(1,
                    PlaylistFragmentBase.this.getResources().getString(R.string.menu_create),
                    BitmapRecycler.getThemeDrawable(PlaylistFragmentBase.this.requireActivity().getTheme(),
                            R.attr.icon_playlist_add)));
            popup.addItem(new PopupMenuItem(4,
                    PlaylistFragmentBase.this.getResources().getString(R.string.menu_select),
                    BitmapRecycler.getThemeDrawable(PlaylistFragmentBase.this.requireActivity().getTheme(),
                            R.attr.icon_task)));
            popup.addItem(new PopupMenuItem(3,
                    PlaylistFragmentBase.this.getResources().getString(R.string.menu_sort),
                    BitmapRecycler.getThemeDrawable(PlaylistFragmentBase.this.requireActivity().getTheme(),
                            R.attr.icon_sort)));
            popup.addItem(new PopupMenuItem(2,
                    PlaylistFragmentBase.this.getResources().getString(R.string.menu_cleanup),
                    BitmapRecycler.getThemeDrawable(PlaylistFragmentBase.this.requireActivity().getTheme(),
                            R.attr.icon_delete_forever)));
            popup.listener = new ListPopup.ItemSelectListener() {
                @Override
                public final void onItemSelected(ui.popup.ListPopup list, int position, int id) {
                    PopupMenuItem item;
                    try {
                        // The item is looked up only for the fallback toast, but a failed lookup
                        // still aborts the whole selection.
                        item = list.getItemAt(position);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return;
                    }
                    try {
                        if (id == 1) {
                            PlaylistFragmentBase.this.showNewPlaylistDialog();
                            return;
                        }
                        if (id == 2) {
                            PlaylistFragmentBase fragment = PlaylistFragmentBase.this;
                            // Clean-up is never immediate; the yes/no dialog hands confirmation to
                            // CleanUpConfirmListener, which clears the queue.
                            MessageDialog dialog = MessageDialog.newInstanceFromResources(
                                    fragment.requireContext(),
                                    R.string.title_delete,
                                    R.string.message_delete_forever_question,
                                    ButtonType.YesNo,
                                    R.attr.icon_delete_forever);
                            dialog.positiveListener = new CleanUpConfirmListener(fragment);
                            dialog.show(fragment.getParentFragmentManager(), "cleanUpPlaylist");
                            return;
                        }
                        if (id == 3) {
                            PlaylistFragmentBase fragment = PlaylistFragmentBase.this;
                            // The stored sort type is passed as the preselected choice, and the
                            // fragment is given twice: once for its context and once as the
                            // PlaylistTaskCallback that shows sort progress.
                            ChoiceDialog dialog = ChoiceDialog.newInstance(
                                    fragment.requireContext(),
                                    R.string.title_sort,
                                    R.array.sort_items,
                                    SettingsPrefs.getPlaylistSortingType(),
                                    R.attr.icon_sort);
                            dialog.itemListener = new SortingChoiceListener(fragment, fragment);
                            dialog.show(fragment.getParentFragmentManager(), "chooseSortingType");
                            return;
                        }
                        if (id == 4) {
                            PlaylistFragmentBase.this.toggleSelectionMode();
                            return;
                        }
                        // Any id outside 1 to 4 only shows a toast with the item's title.
                        Toast.makeText(PlaylistFragmentBase.this.requireContext(),
                                item.title + " selected",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            };
            popup.popup.setOnDismissListener(popup);
            delegate = popup;
        }
    }
    /**
     * The name dialog opens prefilled with the database's next free playlist name; ok, apply and
     * dismiss each get their own ValueForwardingCallback bound to this fragment.
     */
    public final void showNewPlaylistDialog() {
        try {
            PlaylistDatabase playlistDatabase = new PlaylistDatabase(this.requireContext());
            String playlistName = playlistDatabase.nextPlaylistName();
            TextInputDialog dialog = TextInputDialog.newInstance(playlistName);
            dialog.okListener = new ValueForwardingCallback(this);
            dialog.applyListener = new ValueForwardingCallback(this);
            dialog.dismissListener = new ValueForwardingCallback(this);
            dialog.show(this.getParentFragmentManager(), "askPlaylistName");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The default saves the entire current queue; SelectionListFragment overrides this to save
     * only marked rows while selection mode is on.
     */
    public void createPlaylist(String title) {
        this.createPlaylistWithTracks(title, PlaybackQueue.queue);
    }

    public final void createPlaylistWithTracks(String title, TrackList tracks) {
        try {
            // Blank or whitespace-only titles save nothing; a null title throws here and is logged
            // by the catch.
            if (title.trim().isEmpty()) return;
            PlaylistDatabase db = new PlaylistDatabase(this.requireContext());
            // The new id is written to the SettingsPrefs field, flagged as loaded, and persisted
            // under "UserPlaylistId" so it survives restarts.
            int playlistId = SettingsPrefs.userPlaylistId = db.saveUserPlaylist(title, tracks);
            SettingsPrefs.userPlaylistIdLoaded = true;
            SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
            editor.putInt("UserPlaylistId", playlistId);
            editor.apply();
            this.onToggled(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * All four items, Create included, are enabled only when the list adapter has at least one
     * row; with no adapter, or with 0 rows, every item is disabled.
     */
    public final void updateMenuItems() {
        try {
            boolean hasItems;
            Adapter adapter = this.trackList.getAdapter();
            if (adapter != null) {
                hasItems = adapter.getCount() != 0;
            } else {
                hasItems = false;
            }
            PopupMenuItem item = menu.getItem(2);
            if (item != null) {
                item.enabled = hasItems;
            }
            item = menu.getItem(1);
            if (item != null) {
                item.enabled = hasItems;
            }
            item = menu.getItem(3);
            if (item != null) {
                item.enabled = hasItems;
            }
            item = menu.getItem(4);
            if (item != null) {
                item.enabled = hasItems;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    @Override
    public void onClick(View view) {
        try {
            // Only the action button opens the menu, and the enabled states are refreshed just
            // before it is shown so they match the current row count.
            if (view.getId() == R.id.actionButton){
                this.updateMenuItems();
                this.menu.show(this.actionButton, SettingsPrefs.isHideStatusBar());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // super.onClick runs for every view, the action button included, even when the handling
        // above failed.
        super.onClick(view);
    }

    /**
     * Assigned once in the constructor and used to start the export document picker.
     */
    public final ActivityResultLauncher<String> exportLauncher;
    /**
     * Tracks waiting for the export picker result; the result callback consumes this and sets it
     * back to null.
     */
    public TrackList pendingExport;
}
