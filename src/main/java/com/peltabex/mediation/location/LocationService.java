package com.peltabex.mediation.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

/**
 * Access to the device's location service.
 */
public class LocationService {

    /**
     * The newest last known location of the enabled providers, or null when there is none or the
     * app may not use the location.
     */
    @Nullable
    public Location getRawLastKnownLocation(Context context) {
        // Either permission is enough. Null is returned only when both are denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Only enabled providers are asked. A provider with no fix is skipped, and on equal times
        // the first one found is kept.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
