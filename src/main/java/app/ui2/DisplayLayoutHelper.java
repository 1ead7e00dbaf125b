/*
 * Gives the activity_root container a fixed height on portrait displays whose aspect ratio falls
 * below a set threshold, and leaves other displays untouched.
 */
package app.ui2;

import com.syterel.compactcassetteplayer.R;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.media.service.PlayerSettings;

public final class DisplayLayoutHelper {
    /**
     * Does nothing when the root has no activity_root view, in landscape, or when the ratio from
     * PlayerSettings is at least the threshold. The container's layout params are cast to
     * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    public static void adjustSmallScreenHeight(FragmentActivity activity, View rootView) {
        View containerView = rootView.findViewById(R.id.activity_root);
        if (containerView != null) {
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            if (PlayerSettings.getOrientation(display) == Configuration.ORIENTATION_PORTRAIT) {
                double aspectRatio = PlayerSettings.getAspectRatio(display);
                if (aspectRatio < 1.788888888888889) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();
                    Resources resources = activity.getResources();
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen._380sdp);
                    containerView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
