/*
 * Adapts the map library's location callback to the service. Only the map-specific
 * onLocationChanged does any work: it wraps the fix in a what-1 message on the service's
 * locationHandler, so LocationHandler processes the fix and then stops updates. The platform
 * callbacks are empty.
 */
package com.unionpay.push;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

final class PushLocationListener implements AMapLocationListener {
    final UPPushService service;

    PushLocationListener(UPPushService service) {
        this.service = service;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onLocationChanged(Location location) {
    }

    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        // obtainMessage reuses a pooled Message, and what 1 is the only code LocationHandler acts
        // on.
        Message dataMessage = service.locationHandler.obtainMessage(1);
        dataMessage.obj = amapLocation;
        service.locationHandler.sendMessage(dataMessage);
    }
}
