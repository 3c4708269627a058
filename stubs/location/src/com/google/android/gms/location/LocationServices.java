// Stand-in for Google Play services location (which cannot run here): only what the app calls,
// handing on to Android's LocationManager GPS provider.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
