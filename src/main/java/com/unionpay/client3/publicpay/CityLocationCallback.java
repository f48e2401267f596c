package com.unionpay.client3.publicpay;

import com.amap.api.location.AMapLocation;
import com.unionpay.io.NetRequest;
import com.unionpay.location.LocationListener;
import com.unionpay.utils.UPMessageFactory;

/** A fix is sent to the server to name its city (request 29); no fix shows the failure. */
final class CityLocationCallback implements LocationListener {
    private final UPActivityCity activity;

    CityLocationCallback(UPActivityCity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        // The listener is removed on both outcomes, so one fix answers one request.
        activity.locationClient.removeLocationListener(this);
        // Sent as latitude, comma, longitude, e.g. "31.2,121.5".
        String latLng = location.getLatitude() + "," + location.getLongitude();
        activity.sendRequest(new NetRequest(29), UPMessageFactory.getServerURL(), "POST", "0",
                UPMessageFactory.locationRequest(latLng, "1"));
    }

    @Override
    public void onLocationFailed() {
        activity.locationClient.removeLocationListener(this);
        // The state is set before the message, so a tap on the row after failure locates again.
        activity.locateState = LocateState.LOCATEFAIL;
        activity.handler.sendEmptyMessage(0);
    }
}
