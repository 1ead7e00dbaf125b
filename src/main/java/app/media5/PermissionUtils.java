/*
 * Lists the media-read permissions not yet granted to the given context. It checks the separate
 * audio and image permissions on API 33 and above, and the older storage permission below that.
 */
package app.media5;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

// ==================== Permission Helper ====================

public final class PermissionUtils {

    public static String[] getMissingPermissions(Context context) {
        ArrayList missingPermissions = new ArrayList();
        // On API 33 with audio granted but images denied, the result is just READ_MEDIA_IMAGES; an
        // empty array means everything is granted.
        final String[] requiredPermissions = Build.VERSION.SDK_INT > 32 ?
                new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES"} :
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        int i = 0;
        int length = requiredPermissions.length;
        while (i < length) {
            String permission = requiredPermissions[i];
            // Collect permissions that are not yet granted
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
            i++;
        }
        return (String[]) missingPermissions.toArray(new String[0]);
    }
}
