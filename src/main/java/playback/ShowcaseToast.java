/*
 * Reacts to headset events while the showcase activity is in the foreground or visible. When the
 * pager shows page 1 and a player listener exists, the event goes to the player's onRepeatChanged
 * instead, except that a CurtainFragment player takes it only while its auto-hider controller is
 * visible; otherwise a short toast shows the event's themed icon.
 */
package playback;

import app.tracking.ActivityTracker;

import app.core.AppHelper;

import app.events.HeadsetEvent;

import app.events.EventIcons;
import app.graphics.BitmapRecycler;
import app.media.api.Queue;

import app.player2.PlayerEventListener;

import ui.curtain.CurtainFragment;



import android.app.ActivityManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class ShowcaseToast implements Queue {

    @Override
    public final void dispose() {
    }

    @Override
    public final void onHeadsetEvent(HeadsetEvent event) {
        ShowcaseActivity activity = ActivityTracker.current();
        if (activity != null) {
            // getMyMemoryState fills this object with the importance of the app's own process, so
            // events arriving while the app is in the background show nothing.
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcessInfo);
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

                final PlaybackHandle player = AppHelper.findInstance(PlayerEventListener.class);
                if (activity.pager.getCurrentItem() == 1
                    && player != null) {

                    if (!(player instanceof CurtainFragment)) {
                        player.onRepeatChanged(event);
                        return;
                    } else {
                        CurtainFragment.CurtainController ctrl = ((CurtainFragment)player).autoHider;
                        if (ctrl != null && ctrl.visible) {
                            player.onRepeatChanged(event);
                            return;
                        }

                    }
                }

                // Resolves the event's icon attribute against the activity theme, so the toast
                // icon follows the current theme.
                int resId = BitmapRecycler.getThemeResourceId(
                    activity.getTheme(), EventIcons.getIconAttr(event));

                Toast toast = new Toast(activity);
                View layout = LayoutInflater.from(activity).inflate(
                    2131493145, null);
                ((ImageView)layout.findViewById(
                    2131297134)).setImageResource(resId);

                toast.setView(layout);
                // Anchored to the bottom centre and lifted 90 dp; multiplying by density turns
                // that into pixels, e.g. 270 px at density 3.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(90 * activity.getResources().getDisplayMetrics().density));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
