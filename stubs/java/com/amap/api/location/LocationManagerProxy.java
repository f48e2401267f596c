/*
 * Stand-in for the old AMap location SDK's LocationManagerProxy (in no served version). Its "lbs"
 * provider is the device's own network and GPS fixes from android.location.LocationManager; the
 * city and address of a fix come from android.location.Geocoder.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    AMapLocation toAMapLocation(Location fix) {
        String city = null;
        String address = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                city = found.get(0).getLocality();
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder result: the fix keeps its coordinates only
        }
        return new AMapLocation(fix, city, address);
    }

    /**
     * The provider argument is ignored here, unlike AMap: network and GPS fixes both reach the
     * listener.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }
        };
        listeners.put(listener, forward);
        for (String p : PROVIDERS) {
            if (manager.getAllProviders().contains(p)) {
                manager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
            }
        }
    }

    public AMapLocation getLastKnownLocation(String provider) {
        for (String p : PROVIDERS) {
            Location fix = manager.getAllProviders().contains(p) ? manager.getLastKnownLocation(p) : null;
            if (fix != null) {
                return toAMapLocation(fix);
            }
        }
        return null;
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) {
            manager.removeUpdates(forward);
        }
        listeners.clear();
    }
}
