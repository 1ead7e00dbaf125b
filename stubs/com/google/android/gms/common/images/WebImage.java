// Stand-in for Google Play services' WebImage: the URL and size of an image on the web (0 = unknown).
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(Uri url, int width, int height) {
        if (url == null)
            throw new IllegalArgumentException("url cannot be null");
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("width and height must not be negative");
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
