/*
 * Holds one ATM's name, address and latitude/longitude, bound to its owning map activity.
 */
package com.unionpay.activity.card;

final class AtmMarkerInfo {

    String name;
    String address;
    double latitude;
    double longitude;
    final UPActivityGaoDeATM activity;

    private AtmMarkerInfo(UPActivityGaoDeATM activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored and only delegates to the private constructor.
     */
    AtmMarkerInfo(UPActivityGaoDeATM activity, byte b) {
        this(activity);
    }
}
