package com.unionpay.client3;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.av;
import com.mapbar.android.maps.g;

import java.util.ArrayList;

/** The ATMs' markers, each with the letter of its bank; a tap on one shows its name and address over it. */
final class AtmOverlay extends Overlay {
    private final UPActivityATM activity;
    private final Drawable marker;
    /**
     * items and points are parallel lists: index i of each is the same ATM, and addItem keeps them
     * in step.
     */
    private final ArrayList<av> items = new ArrayList<av>();
    private final ArrayList<AtmPoint> points = new ArrayList<AtmPoint>();

    AtmOverlay(UPActivityATM activity, Drawable marker) {
        this.activity = activity;
        this.marker = marker;
    }

    void addItem(av item, AtmPoint point) {
        items.add(item);
        points.add(point);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView) {
        // The marker's bottom centre sits on the ATM's point. With a 40x60 drawable at pixel
        // (100,200), its bounds run 80..120 across and 140..200 down.
        int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
        for (int i = 0; i < items.size(); i++) {
            Point at = mapView.toPixels(items.get(i).getPoint());
            marker.setBounds(at.x - w / 2, at.y - h, at.x + w / 2, at.y);
            marker.draw(canvas);
            // The bank letter is drawn about halfway up the marker, shifted left by half the text
            // size.
            canvas.drawText(points.get(i).prefix, at.x - activity.textSize / 2, at.y - h / 2, activity.textPaint);
        }
    }

    @Override
    public boolean onTap(g point, MapView mapView) {
        // Markers are checked from last to first, so where they overlap the one drawn on top wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            Point at = mapView.toPixels(items.get(i).getPoint());
            Point tap = mapView.toPixels(point);
            // the marker as drawn: centred across its point, above it
            if (Math.abs(at.x - tap.x) <= marker.getIntrinsicWidth() / 2 && tap.y <= at.y && at.y - tap.y <= marker.getIntrinsicHeight()) {
                showInfo(mapView, i);
                return true;
            }
        }
        // A tap off every marker hides the info window and leaves the tap to other overlays.
        activity.infoWindow.setVisibility(View.GONE);
        return false;
    }

    void showInfo(MapView mapView, int index) {
        activity.infoName.setText(points.get(index).name);
        activity.infoAddress.setText(points.get(index).address);
        // The info window is moved to the tapped ATM's point before it is shown.
        mapView.updateViewLayout(activity.infoWindow, new MapView.LayoutParams(items.get(index).getPoint()));
        activity.infoWindow.setVisibility(View.VISIBLE);
    }
}
