/*
 * Stand-in for the Mapbar map SDK's map controller ("ad" as the app names it): moves the map's centre
 * and sets its zoom level.
 */
package com.mapbar.android.maps;

public class ad {
    private final MapView mapView;

    ad(MapView mapView) {
        this.mapView = mapView;
    }

    /** Moves the centre to the point. */
    public void a(g point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /** Sets the zoom level (1..18). */
    public void a(int level) {
        mapView.zoom = Math.max(1, Math.min(18, level));
        mapView.requestLayout();
    }

    /** Centres the map on the point. */
    public void b(g point) {
        a(point);
    }
}
