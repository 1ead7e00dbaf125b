package app.services;

import android.content.Context;

/**
 * Settings service that checks and grants permissions and reports its authority, package and
 * title.
 */
public interface ExternalSettings extends BaseSettings {
    boolean checkPermission(Context context, String permission);

    boolean grantPermission(Context context, String permission);

    boolean isEnabled(Context context);

    String getAuthority();

    String getPackageName();

    String getTitle();
}
