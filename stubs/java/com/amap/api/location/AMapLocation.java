/*
 * Stand-in for the old AMap location SDK's AMapLocation (the served com.amap.api:location has only
 * the newer API): a device fix with the city and address that the geocoder gave for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final String address;

    public AMapLocation(Location fix, String city, String address) {
        super(fix);
        this.city = city;
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
