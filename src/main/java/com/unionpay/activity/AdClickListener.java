/*
 * Opens the notice app behind the splash ad when the ad image is tapped: it takes the first cached
 * NOTICE_APP_INFO entry, starts the next page, opens that app's entrance and cancels the 5000 ms
 * ad timeout.
 */
package com.unionpay.activity;

import android.view.View;

import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPLifeAppItems;

final class AdClickListener implements View.OnClickListener {

    private final SplashAdRunnable parentTask;

    AdClickListener(SplashAdRunnable splashAdRunnable) {
        parentTask = splashAdRunnable;
    }

    @Override
    public final void onClick(View v) {
        SyncedList resultList = parentTask.welcome.dataEngine.getLocalData(UPDataEngine$LocalDataType.NOTICE_APP_INFO);
        // A missing or empty list makes the tap do nothing, and the ad then closes when the
        // timeout fires.
        if (resultList != null
                && resultList.toArray() != null
                && resultList.toArray().length > 0) {
            UPLifeAppItems appItem = (UPLifeAppItems) (resultList
                    .toArray()[0]);
            parentTask.welcome.goToNextPage();
            parentTask.welcome.openNoticeApp(appItem,
                    "");
            parentTask.welcome.timeoutHandler.removeMessages(0);
        }
    }
}
