package com.unionpay.location;

import com.amap.api.location.AMapLocation;

/**
 * Told the outcome of one LocationHelper.startLocation().
 */
public interface LocationListener {
    /**
     * Called when LOCATE_TIMEOUT passes without a fix.
     */
    void onLocationFailed();

    void onLocationSuccess(AMapLocation location);
}
