package com.unionpay.client3;

import com.amap.api.location.AMapLocation;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;

/**
 * Locating for the benefits list: the fix ("lat,lng") is what the list asks about and the list is
 * loaded; a failed locate shows the failed state, whose retry (28) locates again.
 */
final class BenefitsLocationListener implements LocationListener {
    private final UPActivityBenefits activity;

    BenefitsLocationListener(UPActivityBenefits activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        // Removed first, so one locate gives either one load or one fail view.
        activity.benefitService.removeLocationListener(this);
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        // The fix is also stored in LocationHelper. cityCode holds "lat,lng", e.g. "39.9,116.4",
        // rather than a city code.
        LocationHelper.getInstance(activity).setLocation(latitude, longitude);
        activity.cityCode = latitude + "," + longitude;
        activity.initLoadingViews();
    }

    @Override
    public void onLocationFailed() {
        activity.benefitService.removeLocationListener(this);
        // Set before the fail view shows, so its retry knows to locate again.
        activity.pendingRequestId = 28;
        activity.showFailView();
    }
}
