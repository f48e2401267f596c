/*
 * Consumes a location fix that the listener forwarded to this handler's thread. A non-null fix
 * goes to the service for upload. The service's location proxy is then stopped, destroyed and
 * cleared, so updates end after the first message with what 1.
 */
package com.unionpay.push;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;

final class LocationHandler extends Handler {
    final UPPushService service;

    LocationHandler(UPPushService s) {
        service = s;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 1:
                AMapLocation amapLocation = (AMapLocation) paramMessage.obj;
                if (amapLocation != null) {
                    service.onLocationReceived(amapLocation);
                }
                if (service.locationManager != null) {
                    service.locationManager.removeUpdates(service.locationListener);
                    service.locationManager.destory();
                    // Clearing the field lets the next account-detail response create a fresh
                    // proxy. The null check above skips teardown for messages that arrive after
                    // this.
                    service.locationManager = null;
                }
                break;
            default:
                break;
        }
    }

}
