/*
 * Plain data for one row of the all-apps list, with the activity that created it.
 */
package com.unionpay.activity.life;

final class AppItem {

    AppItem(UPActivityAllApp activity) {
        owner = activity;
    }

    final UPActivityAllApp owner;

    String appId;
    String iconUrl;
    String title;
    boolean deletable;
    boolean selected;

}
