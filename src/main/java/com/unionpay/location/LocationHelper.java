package com.unionpay.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;

/**
 * The city the user chose (kept in preferences, the configured default until then), the last
 * located coordinates, and one-shot locating through AMap for its listeners.
 */
public class LocationHelper {
    /** A locate that brings no fix within this time fails. */
    static final long LOCATE_TIMEOUT = 15000;
    /**
     * Created once. It holds the application context, so it keeps no activity alive.
     */
    private static LocationHelper instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManagerProxy proxy;

    /**
     * With no fix within LOCATE_TIMEOUT, updates stop and every listener is told the locate
     * failed.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopLocation();
            // The list is copied, so a listener may remove itself during its callback.
            for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
                listener.onLocationFailed();
            }
        }
    };

    private final AMapLocationListener fixListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // The first fix ends the locate, so later fixes from the same start are not reported.
            stopLocation();
            for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
                listener.onLocationSuccess(location);
            }
        }

        // Only AMap fixes are reported. A plain Location is ignored.
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public String getCityCode() {
        // This is the configured default until setCurrentCity stores a choice.
        return prefs.getString("cityCode", LocalStrings.getString("default_city_code"));
    }

    public String getCityName() {
        return prefs.getString("cityName", LocalStrings.getString("default_city_name"));
    }

    public void setCurrentCity(String cityCode, String cityName) {
        prefs.edit().putString("cityCode", cityCode).putString("cityName", cityName).apply();
    }

    public String getLatitude() {
        // This is null until setLocation is called. Fixes do not store themselves here.
        return prefs.getString("latitude", null);
    }

    public String getLongitude() {
        return prefs.getString("longitude", null);
    }

    public void setLocation(String latitude, String longitude) {
        prefs.edit().putString("latitude", latitude).putString("longitude", longitude).apply();
    }

    public void addLocationListener(LocationListener listener) {
        // Duplicates are ignored, so a listener is told at most once per outcome.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationListener(LocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        // A running locate and its timeout are dropped first, so calling this twice never runs two
        // at once.
        stopLocation();
        proxy = LocationManagerProxy.getInstance(context);
        // Updates are asked for every 2000 ms or 10 m, but only the first fix is used.
        proxy.requestLocationUpdates("lbs", 2000, 10, fixListener);
        handler.postDelayed(timeout, LOCATE_TIMEOUT);
    }

    void stopLocation() {
        // The timeout is removed first, so it cannot fire for a locate that was stopped.
        handler.removeCallbacks(timeout);
        if (proxy != null) {
            proxy.removeUpdates(fixListener);
            proxy.destory();
            proxy = null;
        }
    }
}
