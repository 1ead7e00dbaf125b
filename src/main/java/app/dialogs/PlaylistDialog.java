/*
 * Lists user playlists and offers per-row options to share a playlist, save it to a document or
 * delete it, plus an import button that opens the system file picker. setupAdapter fills the list
 * with PlaylistInfo rows from the "source" argument and registers this dialog as the row click
 * listener. onPositionChanged records the tapped row in selectedPlaylist and opens an options
 * menu, whose choices PlaylistOptionsListener carries out. Saving goes through the document
 * launcher registered in onCreate, with pendingPlaylist carrying the chosen playlist to its result
 * callback. updateEmptyView must run again whenever the row count changes, as
 * DeleteConfirmListener does after a delete.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import app.core.AppCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.core.AppHelper;
import app.listener.PositionListener;
import app.playlist2.PlaylistFilePicker;
import app.playlist2.PlaylistPickerCallback;
import app.playlist3.PlaylistDatabase;
import app.popup2.ListPopup;
import app.popup2.PopupMenuItem;
import tracks.TrackList;
import app.graphics.BitmapRecycler;
import app.ui.ActivityRef;
import logging.ErrorLogger;
import media.model.PlaylistInfo;
import ui.adapters.ListItemAdapter;

public class PlaylistDialog extends ListPickerDialog implements PositionListener {

    public PlaylistPickerCallback filePicker;
    /**
     * The row most recently tapped for options; PlaylistOptionsListener reads it when a menu item
     * is chosen.
     */
    public PlaylistInfo selectedPlaylist;
    public ListPopup optionsMenu;
    /**
     * The playlist waiting for the document picker's result. It is set just before launch and
     * cleared when the result arrives.
     */
    public PlaylistInfo pendingPlaylist;
    /**
     * Registered in onCreate with a create-document contract; launching it with a file name asks
     * the user where to save.
     */
    public ActivityResultLauncher<String> importLauncher;

    @Override
    public final void bindViews() {
        super.bindViews();

        try {
            // This runs after super.bindViews has attached the adapter, so the count reflects the
            // loaded playlists.
            updateEmptyView();

            try {
                View importButton = rootView.findViewById(R.id.button_import);
                if (importButton != null) {
                    importButton.setOnClickListener(new ImportClickListener(this));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Looks up the same button again to set its background, and skips it when the layout
            // does not have it.
            Button button = rootView.findViewById(R.id.button_import);
            if (button != null) {
                button.setBackgroundResource(R.drawable.playlist_select_selector);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void setupAdapter(ListView listView, Bundle args) {
        try {
            ArrayList<PlaylistInfo> items = args.getParcelableArrayList("source");

            // Here the "source" argument holds PlaylistInfo parcelables, not the strings that the
            // base class expects.
            ListItemAdapter adapter = new ListItemAdapter(rootView.getContext(), 2131296699, items);

            // If the theme lookup fails, the error is logged and the adapter is still attached,
            // just without the themed colors.
            try {
                Context context = rootView.getContext();
                adapter.context = context;
                adapter.current = this;

                // Index 0 is the default text color and index 1 the selected one; both fall back
                // to 0.
                int[] textAttributes = {
                        R.attr.list_item_text_color_default,
                        R.attr.list_item_text_color_selected};
                TypedArray arr = context.getTheme().obtainStyledAttributes(textAttributes);
                adapter.normalColor = arr.getColor(0, 0);
                adapter.selectedColor = arr.getColor(1, 0);
                arr.recycle();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            adapter.clickListener = this;
            listView.setAdapter(adapter);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void refreshItem(View view, int position) {
        try {
            ListView ui = listView;

            if (ui != null && ui.getAdapter() != null) {
                if (view != null && view.getTag() != null) {
                    ListItemAdapter.ListItemViewHolder holder = (ListItemAdapter.ListItemViewHolder) view.getTag();
                    if (holder != null) {
                        ListItemAdapter adapter = (ListItemAdapter) listView.getAdapter();
                        adapter.bindView(position, holder);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Opens the system picker only when filePicker is set and the current activity is an Activity,
     * so the result goes to that activity, not to this fragment. The dialog closes in every case.
     */
    public final void launchFilePicker() {
        if (filePicker != null) {
            try {
                ActivityRef activity = AppCore.currentActivity();
                if (activity instanceof Activity) {

                    Intent intent;

                    // Below Android 10, GET_CONTENT is used, and from Android 10 on,
                    // OPEN_DOCUMENT. Both accept any type, narrow the choice with the playlist
                    // MIME list and allow several files at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    }

                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setType("*/*");

                    String[] mimeTypes = PlaylistFilePicker.playlistMimeTypes;
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

                    int requestId = 3897;

                    Activity a = (Activity) activity;
                    a.startActivityForResult(intent, requestId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        dismiss();
    }

    /**
     * Writes the playlist as an M3U file under the cache's playlists folder, exposes it through
     * the app's FileProvider and opens a share chooser. If writing the file, building the URI or
     * starting the chooser fails, a failure toast is shown instead.
     */
    public final void exportPlaylist(PlaylistInfo playlist) {
        Context context = requireContext();
        Uri outputUri = null;

        try {
            File playlistDir = new File(context.getCacheDir(), "playlists");
            // If the folder cannot be created, the FileOutputStream below throws and the export
            // ends in the failure toast.
            playlistDir.mkdirs();
            File tmpFile = new File(playlistDir, AppHelper.toPlaylistFileName(playlist.name));

            // try-with-resources closes the stream before the URI is built, so the shared file is
            // complete.
            try (FileOutputStream stream = new FileOutputStream(tmpFile)) {
                int playlistId = playlist.id;
                PlaylistDatabase database = new PlaylistDatabase(context);
                TrackList links = database.getUserPlaylistTracks(playlistId);
                AppHelper.writeM3uPlaylist(context, links, stream);
                stream.flush();
            }

            String authority = context.getPackageName() + ".fileprovider";
            // getUriForFile throws when no provider is configured for this authority, and then the
            // export ends in the failure toast.
            outputUri = FileProvider.getUriForFile(context, authority, tmpFile);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        if (outputUri != null) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
                shareIntent.setType("audio/x-mpegurl");
                // The read grant lets the receiving app open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(shareIntent, context.getString(2131886474));
                context.startActivity(chooser);
                // Returning here skips the failure toast below, which is reached only when no URI
                // was made or starting the chooser threw.
                return;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        showToast(R.string.playlist_export_fail);
    }

    /**
     * The menu is built once and reused. Its item ids 1, 2 and 3 are the values
     * PlaylistOptionsListener switches on to share, save to a document and delete.
     */
    public final void showOptionsMenu(View view) {
        if (optionsMenu == null) {
            ListPopup menu = new ListPopup(requireContext(), 1, 1);
            menu.addItem(new PopupMenuItem(1, getString(2131886143), BitmapRecycler.getThemeDrawable(requireContext().getTheme(), R.attr.theme_icon_export)));
            menu.addItem(new PopupMenuItem(2, getString(R.string.button_import_playlist), BitmapRecycler.getThemeDrawable(requireContext().getTheme(), R.attr.theme_icon_import)));
            menu.addItem(new PopupMenuItem(3, getString(2131886137), BitmapRecycler.getThemeDrawable(requireContext().getTheme(), R.attr.theme_icon_delete)));
            menu.listener = new PlaylistOptionsListener(this);
            optionsMenu = menu;
        }
        optionsMenu.show(view, false);
    }

    public final void showToast(int messageResId) {
        try {
            Context context = requireContext();
            Toast toast = Toast.makeText(context, messageResId, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void updateEmptyView() {
        try {
            ViewGroup container = rootView.findViewById(R.id.empty_view_container);
            if (container != null) {
                int visibility = View.VISIBLE;
                // The empty view is shown unless the list has an adapter with at least one row; a
                // missing adapter and a count of 0 both leave it visible.
                if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                    visibility = View.GONE;
                }
                container.setVisibility(visibility);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPositionChanged(View view, int position) {
        try {
            ListItemAdapter adapter = (ListItemAdapter) listView.getAdapter();
            // Records the tapped row's playlist before showing the menu, so the menu listener acts
            // on that row. An item that comes back null opens no menu.
            selectedPlaylist = (PlaylistInfo) adapter.getItem(position);
            if (selectedPlaylist != null) {
                showOptionsMenu(view);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_playlist, null);
        bindViews();
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityResultContracts.CreateDocument saveFileContract = new ActivityResultContracts.CreateDocument();

        // This has to be registered in onCreate, during creation, because activity result launchers
        // cannot be registered after the fragment has started.
        importLauncher = registerForActivityResult(
                saveFileContract,
                (ActivityResultCallback<Uri>) uri -> {
                    // pendingPlaylist is read and cleared first, so a cancelled picker also drops
                    // it and a later result cannot reuse an old playlist.
                    PlaylistInfo playlist = pendingPlaylist;
                    pendingPlaylist = null;
                    // A cancelled picker gives a null uri, and in that case no toast is shown at
                    // all.
                    if (uri != null && playlist != null) {
                        boolean success = false;
                        try (OutputStream stream = requireContext().getContentResolver().openOutputStream(uri)) {
                            // The resolver can return a null stream; success then stays false and
                            // the failure toast is shown.
                            if (stream != null) {
                                Context context = requireContext();
                                int playlistId = playlist.id;
                                PlaylistDatabase database = new PlaylistDatabase(context);
                                TrackList links = database.getUserPlaylistTracks(playlistId);
                                AppHelper.writeM3uPlaylist(context, links, stream);
                                stream.flush();
                                success = true;
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        showToast(success ? R.string.playlist_export_success : R.string.playlist_export_fail);
                    }
                }
        );
    }
}
