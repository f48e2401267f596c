package com.unionpay.client3;

import com.amap.api.location.AMapLocation;
import com.unionpay.location.LocationListener;
import com.unionpay.utils.ErrorMessages;

/**
 * The user's fix: it is what the ATMs are searched around (state 1 becomes 2) or, beside a benefit's
 * ATM (state 3), where the user is drawn. No fix shows the locating error and its retry.
 */
final class AtmLocationListener implements LocationListener {
    private final UPActivityATM activity;

    AtmLocationListener(UPActivityATM activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        // The listener removes itself first, so each locate ends in one fix or one failure.
        activity.locationManager.removeLocationListener(this);
        // Stored as "lat,lng", e.g. "31.2,121.5".
        activity.userToken = location.getLatitude() + "," + location.getLongitude();
        // Only state 1 advances. In any other state the state is kept and the request still goes
        // out.
        if (activity.searchState == 1) {
            activity.searchState = 2;
        }
        activity.sendRequest("1", "3", activity.searchRadius);
    }

    @Override
    public void onLocationFailed() {
        activity.locationManager.removeLocationListener(this);
        activity.showToast(ErrorMessages.getErrorMessage("10009"));
        activity.showResultView();
    }
}
