/*
 * Sends map events to the ATM activity by type. Type 1 navigates to a Marker. Type 2 stores an
 * AMapLocation fix as the activity's LatLonPoint and calls onCancel2. Type 3 reports a failed
 * locate. Other types are ignored, and every call returns false.
 */
package com.unionpay.activity.card;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.unionpay.widget.MapEventListener;

final class AtmMessageHandler implements MapEventListener {

    final UPActivityGaoDeATM activity;

    AtmMessageHandler(UPActivityGaoDeATM activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMapEvent(int type, Object object) {
        switch (type) {
            case 1: {
                Marker marker = (Marker)object;
                activity.mapOpenController.navigateTo(marker);
                break;
            }
            case 2: {
                // getATMList runs only when searchState is 1. It runs before location is replaced
                // below, so anything it reads from location is still the previous fix.
                if (1 == activity.searchState) {
                    activity.getATMList();
                }
                AMapLocation location = (AMapLocation)object;
                activity.location = new LatLonPoint(location.getLatitude(), location.getLongitude());
                activity.onCancel2();
                break;
            }
            case 3: {
                activity.onLocateFailed();
                break;
            }
            default:{
                break;
            }
        }

        return false;
    }
}
