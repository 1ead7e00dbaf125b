package app.billing2;

import android.os.Build;

public final class PendingIntentFlags {


    public static final int flagImmutable;


    static {
        // FLAG_IMMUTABLE on API 31 and later, no flags before
        int flags;
        // PendingIntent.FLAG_IMMUTABLE; API 31 and later require a mutability flag, older releases
        // get 0.
        if (Build.VERSION.SDK_INT >= 31) {
            flags = 33_554_432;
        } else {
            flags = 0;
        }
        flagImmutable = flags;

    }


}
