package app.showcase;

import services.ServiceLocator;

import format.DurationFormatter;

import player.PlayerController;
import player.PlayerState;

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
        // Throws NullPointerException early when the activity is null.
        context.getClass();
        try {
            DurationFormatter.placeholderText = context.getApplicationContext().getResources().getString(2131886759);
            PlayerController controller = (PlayerController) ServiceLocator.get(PlayerController.class);
            if (controller != null) {
                controller.setState(PlayerState.Prepared);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
