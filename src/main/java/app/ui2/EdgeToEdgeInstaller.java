/*
 * On API 35 and above, attaches an InsetsListener to the activity's content view so that view is
 * padded by the system bar insets.
 */
package app.ui2;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import app.base.SystemUiActivity;

import androidx.core.view.ViewCompat;

import logging.ErrorLogger;

public final class EdgeToEdgeInstaller {

    public static void installInsetsListener(SystemUiActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 35) {
                ViewGroup mContent = activity.findViewById(android.R.id.content);
                if (mContent != null) {
                    // Targets the first child of the content frame; a child that is not a
                    // ViewGroup throws here and, like any failure, is only logged.
                    View mContent2 = (ViewGroup) mContent.getChildAt(0);
                    if (mContent2 != null) {
                        InsetsListener listener = new InsetsListener(activity);
                        ViewCompat.setOnApplyWindowInsetsListener(mContent2, listener);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
