/*
 * Image view that draws a translucent overlay over the part of the image not yet loaded, based on
 * a progress value from 0 to 100. A progress of -1 means no overlay. setProgress redraws only when
 * the value changes.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class UPProgressImageView extends UPUrlImageView
{
    private Drawable progressDrawable;
    private int progress = -1;

    public UPProgressImageView(Context context)
    {
        this(context, null);
    }

    public UPProgressImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPProgressImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // A translucent grey colour (0xAAAAAAAA) used for the overlay.
        this.progressDrawable = new ColorDrawable(-1431655766);
    }

    public final void setProgress(int progress)
    {
        if (progress != this.progress)
        {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (-1 != this.progress)
        {
            // Overlay covers the part of the image that is not yet loaded
            Rect localRect1 = getDrawable().getBounds();
            // Left edge of the overlay. For example, with bounds 0..200 and progress 30, the
            // result is 200 - 200*70/100 = 60, so the overlay covers 60..200. At 100 the left edge
            // equals the right edge and nothing is covered.
            int i = localRect1.right - localRect1.width() * (100 - this.progress) / 100;
            this.progressDrawable.setBounds(i, localRect1.top, localRect1.right, localRect1.bottom);
            int j = canvas.getSaveCount();
            // The image matrix maps the overlay the same way as the image, and restoring to the
            // saved count keeps that matrix out of later drawing.
            canvas.save();
            Matrix localMatrix = getImageMatrix();
            if (localMatrix != null)
                canvas.concat(localMatrix);
            this.progressDrawable.draw(canvas);
            canvas.restoreToCount(j);
        }
    }
}
