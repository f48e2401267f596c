/* Stand-in for the AMap search SDK's PoiItem: one point of interest (title, address as snippet, type, place). */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final String type;
    private final LatLonPoint point;

    public PoiItem(String title, String snippet, String type, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.type = type;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeDes() {
        return type;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
