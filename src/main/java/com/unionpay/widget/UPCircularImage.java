package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image shown inside the largest circle that fits the view (the user's avatar).
 */
public class UPCircularImage extends ImageView {
    private final Path clip = new Path();

    public UPCircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on every draw so size changes are followed. A 100x60 view gives radius 30
        // centred at (50, 30).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Clipped before the image is drawn, so nothing paints outside the circle.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
