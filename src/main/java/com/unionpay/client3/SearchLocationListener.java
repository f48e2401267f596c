package com.unionpay.client3;

import com.amap.api.location.AMapLocation;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;

/**
 * Locating for the benefit search: with a fix ("lat,lng") the filters are set up and the page waits
 * for a keyword (state 5); a failed locate shows the failed state (4), whose retry locates again.
 */
final class SearchLocationListener implements LocationListener {
    private final UPActivityBenifitsSearch activity;

    SearchLocationListener(UPActivityBenifitsSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        // Removed first, so one locate ends in either a ready search or the fail view.
        activity.benefitService.removeLocationListener(this);
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        LocationHelper.getInstance(activity).setLocation(latitude, longitude);
        // Despite its name, cityCode holds "lat,lng", e.g. "31.2,121.5".
        activity.cityCode = latitude + "," + longitude;
        activity.setFilterAdapters();
        activity.searchState = 5;
        // Text typed while locating enables the search right away.
        activity.searchButton.setEnabled(!activity.searchInput.isEmpty());
    }

    @Override
    public void onLocationFailed() {
        activity.benefitService.removeLocationListener(this);
        // State 4 marks the failure that the retry starts from.
        activity.searchState = 4;
        activity.showFailView();
    }
}
