/*
 * Animates white filled circles that grow from the view's centre and fade out. A new circle starts
 * when an older one passes a set radius. A Handler created on the constructing thread steps every
 * ring every 50 ms and invalidates the view, and onDraw paints the current rings; both use the
 * shared synchronized rings list. The loop starts from the constructor, restarts on attach if no
 * tick is pending, and stops on detach.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UPRadiationView extends View {
    List<RadiationRing> rings;

    private int centerX;
    private int centerY;

    private Context context;

    public UPRadiationView(Context context) {
        this(context, null);
    }

    public UPRadiationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.rings = Collections.synchronizedList(new ArrayList<RadiationRing>());
        // This works because field initializers, animHandler included, run before the constructor
        // body. The tick itself is handled later on the handler's thread.
        this.animHandler.sendEmptyMessage(0);
    }

    Handler animHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (rings != null) {
                        if (rings.size() == 0) {
                            // The first ring starts at radius 0 with full alpha 255.
                            RadiationRing radiationRing = new RadiationRing();
                            radiationRing.radius = 0;
                            radiationRing.alpha = 255;
                            radiationRing.strokeWidth = radiationRing.radius / 4;
                            radiationRing.paint = createPaint(radiationRing.alpha, radiationRing.strokeWidth);
                            rings.add(radiationRing);
                        } else {
                            // Rings spawn at 60 dp rounded to pixels. Radii only take multiples of
                            // 10, so a ring spawns on the tick its radius first reaches this value.
                            // For example, a density of 2.0 gives 120 px, reached on the 12th tick.
                            int defaultRadius = (int) ((getResources().getDisplayMetrics().density * 60) + 0.5F);
                            int i = 0;
                            while (i < rings.size()) {
                                RadiationRing ring = rings.get(i);
                                // A ring that faded to 0 on an earlier tick is removed now. Alpha
                                // 255 falls by 4 per tick, reaches 3 after 63 ticks and is clamped
                                // to 0 on the 64th, at radius 640.
                                if (ring.alpha == 0) {
                                    rings.remove(i);
                                    ring.paint = null;
                                } else {
                                    ring.radius += 10;
                                    ring.alpha -= 4;
                                    if (ring.alpha < 0) {
                                        ring.alpha = 0;
                                    }
                                    // The stroke width is a quarter of the radius, e.g. radius 120
                                    // gives 30.
                                    ring.strokeWidth = ring.radius / 4;
                                    ring.paint.setAlpha(ring.alpha);
                                    ring.paint.setStrokeWidth(ring.strokeWidth);
                                    // This two-sided test passes once per ring, on the tick where
                                    // its radius first reaches defaultRadius.
                                    if (ring.radius >= defaultRadius && ring.radius - 10 < defaultRadius) {
                                        RadiationRing radiationRing2 = new RadiationRing();
                                        radiationRing2.radius = 0;
                                        radiationRing2.alpha = 255;
                                        radiationRing2.strokeWidth = radiationRing2.radius / 4;
                                        radiationRing2.paint = createPaint(radiationRing2.alpha, radiationRing2.strokeWidth);
                                        rings.add(radiationRing2);
                                    }
                                }
                                i++;
                            }
                        }
                    }
                    invalidate();
                    // The next tick is scheduled only while rings remain.
                    if (rings != null && rings.size() > 0) {
                        animHandler.sendEmptyMessageDelayed(0, 50L);
                    }
                    break;
            }
        }
    };

    static Paint createPaint(int alpha, float strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        paint.setColor(0xFFFFFFFF);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is recomputed on each draw, so it follows size changes.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        for (int i = 0; i < rings.size(); ++i) {
            RadiationRing ring = rings.get(i);
            canvas.drawCircle(centerX, centerY, ring.radius, ring.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking for a pending tick stops a second loop from starting, which would step the
        // rings twice as fast.
        if (!animHandler.hasMessages(0)) {
            animHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing pending ticks stops the loop while the view is detached.
        animHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }
}
