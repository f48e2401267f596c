/*
 * Stand-in for the Mapbar map SDK's overlay item ("av" as the app names it): a point with a title, a
 * snippet and the marker drawn for it.
 */
package com.mapbar.android.maps;

import android.graphics.drawable.Drawable;

public class av {
    private final g point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public av(g point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** Sets the marker drawn for the item. */
    public void a(Drawable marker) {
        this.marker = marker;
    }

    public g getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Drawable getMarker() {
        return marker;
    }
}
