// Stand-in for Google Play services location (which cannot run here): only what the app calls,
// handing on to Android's LocationManager GPS provider.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * The GPS provider takes one interval only, so the fastest interval is not used.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Every request goes to the GPS provider, whatever its priority.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
