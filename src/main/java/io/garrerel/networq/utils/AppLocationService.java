package io.garrerel.networq.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location of one provider.
 */
public class AppLocationService {

    /**
     * Obtained once in the constructor, so every lookup goes through the same manager.
     */
    private LocationManager mLocationManager;

    public AppLocationService(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The provider's last known location, or null when the provider is off or has no fix.
     */
    public Location getLocation(String provider) {
        // A disabled provider gives null here without its last fix ever being asked for.
        if (mLocationManager.isProviderEnabled(provider)) {
            return mLocationManager.getLastKnownLocation(provider);
        }
        return null;
    }
}
