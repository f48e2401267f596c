/*
 * Stand-in for the Mapbar map SDK's overlay: something drawn over the map; a tap on the map goes to the
 * overlays, topmost first, until one takes it.
 */
package com.mapbar.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView) {
    }

    public boolean onTap(g point, MapView mapView) {
        return false;
    }
}
