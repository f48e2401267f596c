/*
 * Stand-in for the Mapbar map SDK's map view, whose tiles and renderer cannot be had: a plain surface
 * with a centre and a zoom level (Web Mercator scale) on which the overlays draw themselves, children
 * placed at their points, and taps handed to the overlays.
 */
package com.mapbar.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    g center = new g(0, 0);
    int zoom = 10;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final ad controller = new ad(this);

    /** A child placed with its bottom centre at a point of the map (the centre when the point is null). */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final g point;

        public LayoutParams(g point) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
        }
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Lets the map take taps. */
    public void a() {
        setClickable(true);
    }

    /** Keeps the map's own drawing on (it draws its overlays). */
    public void m() {
        setWillNotDraw(false);
    }

    public ad b() {
        return controller;
    }

    /** The overlays, drawn in order. */
    public List<Overlay> e() {
        return overlays;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360.0;
    }

    /** Where the point is on the view. */
    public Point toPixels(g point) {
        double scale = pixelsPerDegree();
        return new Point((int) (getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * scale),
                (int) (getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * scale));
    }

    /** The point under a place on the view. */
    public g fromPixels(int x, int y) {
        double scale = pixelsPerDegree();
        return new g((int) (center.getLatitudeE6() - (y - getHeight() / 2) / scale * 1e6),
                (int) (center.getLongitudeE6() + (x - getWidth() / 2) / scale * 1e6));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        measureChildren(widthSpec, heightSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            g point = child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).point : null;
            Point at = point == null ? new Point(getWidth() / 2, getHeight() / 2) : toPixels(point);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(at.x - w / 2, at.y - h, at.x - w / 2 + w, at.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            g point = fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    return true;
                }
            }
        }
        return true;
    }
}
