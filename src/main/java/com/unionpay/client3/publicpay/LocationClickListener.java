package com.unionpay.client3.publicpay;

import android.view.View;

/** The located city row: choose the located city, or locate again when that failed or found no city. */
final class LocationClickListener implements View.OnClickListener {
    private final UPActivityCity activity;

    LocationClickListener(UPActivityCity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Success returns selectedCity just as a tapped list city would.
        if (activity.locateState == LocateState.LOCATESUCESS) {
            CityItemClickListener.choose(activity, activity.selectedCity);
        } else if (activity.locateState != LocateState.LOCATING) {
            activity.initTitleBar();
        }
    }
}
