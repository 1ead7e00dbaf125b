// Stand-in for Google Play services' GoogleApiAvailability. The Play services the app uses are the
// stand-ins in this folder, which are always present, so availability is SUCCESS; the Cast context
// they give finds no device, so the app keeps playing locally.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
