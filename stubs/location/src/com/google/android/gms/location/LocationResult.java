// Stand-in for Google Play services location (which cannot run here): only what the app calls,
// handing on to Android's LocationManager GPS provider.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {

    private final Location lastLocation;

    LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
