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

    public UPProgressImageView(Context paramContext)
    {
        this(paramContext, null);
    }

    public UPProgressImageView(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public UPProgressImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        this.progressDrawable = new ColorDrawable(-1431655766);
    }

    public final void setProgress(int paramInt)
    {
        if (paramInt != this.progress)
        {
            this.progress = paramInt;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        if (-1 != this.progress)
        {
            // Overlay covers the part of the image that is not yet loaded
            Rect localRect1 = getDrawable().getBounds();
            int i = localRect1.right - localRect1.width() * (100 - this.progress) / 100;
            this.progressDrawable.setBounds(i, localRect1.top, localRect1.right, localRect1.bottom);
            int j = paramCanvas.getSaveCount();
            paramCanvas.save();
            Matrix localMatrix = getImageMatrix();
            if (localMatrix != null)
                paramCanvas.concat(localMatrix);
            this.progressDrawable.draw(paramCanvas);
            paramCanvas.restoreToCount(j);
        }
    }
}
