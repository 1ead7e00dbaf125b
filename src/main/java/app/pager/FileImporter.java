/*
 * Starts a background import of media handed to the app in an intent, choosing between a single
 * URI and a multi-item clip. A single data URI wins: when getData is set, the clip is ignored and
 * a UriLoadRunnable loads that URI; otherwise the URI of every clip item goes to a
 * ScanTaskRunnable. Both paths set the shared loading flag before the worker thread starts, and
 * both name the import from the current time. Any exception is logged and the import does not
 * start.
 */
package app.pager;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.AppCore;
import com.syterel.compactcassetteplayer.App;

import app.playlist.PlaylistTaskCallback;
import app.ui.BillingActivity;
import app.ui2.LoadingHelper;
import app.ui2.ScanTaskRunnable;
import app.ui2.UriLoadRunnable;

import logging.ErrorLogger;

import java.util.ArrayList;

public final class FileImporter {

    public static void importFromIntent(BillingActivity billingActivity, Intent intent) {
        try {
            if (intent != null) {
                if (intent.getData() != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        Context context = billingActivity.getApplicationContext();
                        LoadingHelper.setLoading(true);
                        // The name is built from the current time in milliseconds, so two imports
                        // started in the same millisecond would get the same name.
                        String name = "import_" + System.currentTimeMillis();
                        new Thread(new UriLoadRunnable(context, uri, name, 0)).start();
                    }
                } else if (intent.getClipData() != null) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    if (intent.getClipData() != null) {
                        ClipData data = intent.getClipData();
                        for (int i = 0; i < data.getItemCount(); i++)
                            uris.add(data.getItemAt(i).getUri());
                    }
                    if (uris.size() != 0) {
                        Context context = billingActivity.getApplicationContext();
                        // Unlike the single-URI path, a batch first cancels any playlist load in
                        // progress and notifies PlaylistTaskCallback listeners with false, and
                        // only then starts scanning.
                        App.instance.cancelPlaylistLoading();
                        AppCore.notifyToggled(PlaylistTaskCallback.class, false);
                        LoadingHelper.setLoading(true);
                        String name = "import_" + System.currentTimeMillis();
                        new Thread(new ScanTaskRunnable(uris, context, name, 0)).start();
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }
}
