/*
 * Finds the loaded WebView package by reflection: getWebViewPackageInfo looks up
 * android.webkit.WebViewFactory by name, calls its no-argument getLoadedPackageInfo and casts the
 * result to PackageInfo. Lookup and call failures reach the caller as the declared checked
 * exceptions.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebViewPackages {

    public static final int MIN_RELEASE = 0;

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    /**
     * Retrieves information about the current WebView package.
     */
    @SuppressLint("PrivateApi")
    public static PackageInfo getWebViewPackageInfo()
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        Class webViewFactory = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfo = webViewFactory.getMethod("getLoadedPackageInfo");
        // The receiver is null because the method is called statically.
        return (PackageInfo) getLoadedPackageInfo.invoke(null);
    }
}
