package com.unionpay.client3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.g;

/** Where the user is: a dot on the map. */
final class LocationOverlay extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Replaced through setLocation. draw reads the latest value on each redraw.
     */
    private g location;

    LocationOverlay(UPActivityATM activity, g location) {
        this.location = location;
        paint.setColor(Color.BLUE);
    }

    void setLocation(g location) {
        this.location = location;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView) {
        Point at = mapView.toPixels(location);
        // A blue dot of radius 8 pixels, centred on the location.
        canvas.drawCircle(at.x, at.y, 8, paint);
    }
}
