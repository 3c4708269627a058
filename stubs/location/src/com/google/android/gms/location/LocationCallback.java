// Stand-in for Google Play services location (which cannot run here): only what the app calls,
// handing on to Android's LocationManager GPS provider.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
