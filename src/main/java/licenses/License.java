package licenses;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;

import java.util.ArrayList;

/**
 * A third-party license shown by LicenseDetailActivity: the component's title, the name of its
 * license and the string resource with the license text. The order of loadLicenses is the index the
 * license list passes in "license_index".
 */
public final class License {
    public final String title;
    public final String name;
    public final int textResId;

    public License(String title, String name, int textResId) {
        this.title = title;
        this.name = name;
        this.textResId = textResId;
    }

    /**
     * Titles are read from the context on each call. A license's position in this list is its
     * "license_index", so reordering changes which license an index opens.
     */
    public static ArrayList<License> loadLicenses(Context context) {
        ArrayList<License> licenses = new ArrayList<>();
        licenses.add(new License(context.getString(R.string.pref_title_lic_google), "Apache License 2.0", R.string.license_text_apache_2_0));
        licenses.add(new License(context.getString(R.string.pref_title_lic_ffmpeg), "GNU Lesser General Public License 2.1", R.string.license_text_lgpl_2_1));
        licenses.add(new License(context.getString(R.string.pref_title_lic_billing), "Android Software Development Kit License", R.string.license_text_android_sdk));
        return licenses;
    }
}
