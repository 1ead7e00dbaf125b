/*
 * On the receiver's locale-changed callback, it reloads a string resource from the activity's
 * application context into DurationFormatter.unknownValue. Then, if ServiceLocator returns a
 * PlayerHost, it posts PlayerEvent.Prepared to that host's notifier. Any exception from these
 * steps goes to ErrorLogger and is not thrown.
 */
package app.showcase;

import app.cassette.seek.ServiceLocator;

import app.media3.DurationFormatter;

import mediahost.PlayerEvent;
import mediahost.PlayerHost;

import logging.ErrorLogger;

import android.content.Context;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

public final class HeadsetListener implements WiredHeadsetReceiver.OnLocaleChangedListener {
    public final ShowcaseActivity activity;

    public HeadsetListener(ShowcaseActivity showcaseActivity) {
        this.activity = showcaseActivity;
    }

    @Override
    public final void onLocaleChanged() {
        int i = ShowcaseActivity.DEFAULT_TAB;
        Context context = this.activity;
        context.getClass();
        try {
            // This runs before the post, so the names that are read again get the new string.
            DurationFormatter.unknownValue = context.getApplicationContext().getResources().getString(2131886759);
            // The library is treated as changed, so names shown with the placeholder are read
            // again.
            PlayerHost host = ServiceLocator.get(PlayerHost.class);
            if (host != null) {
                host.getNotifier().post(PlayerEvent.Prepared);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
