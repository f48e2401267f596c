package com.unionpay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.unionpay.utils.ResourceUtils;

public class UPSideBar extends View
{
    private Context context;
    private SideBarListener listener;
    private Paint paint = new Paint();
    private int pressedIndex = -1;
    public String[] items;
    private int contentHeight;
    private int contentWidth;

    public UPSideBar(Context paramContext)
    {
        this(paramContext, null);
    }

    public UPSideBar(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public UPSideBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
        this.paint.setColor(paramContext.getResources().getColor(ResourceUtils.getResourceId("ltblue", "color")));
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(paramContext.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("font_size_14", "dimen")));
    }

    public final void setListener(SideBarListener paramSideBarListener)
    {
        this.listener = paramSideBarListener;
    }

    public final void setItems(String[] paramArrayOfString)
    {
        this.items = paramArrayOfString;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
        int i = paramMotionEvent.getAction();
        int j = (int)(paramMotionEvent.getY() / getHeight() * this.items.length);
        switch (i)
        {
        default:
            if ((j >= 0) && (j < this.items.length))
            {
                if (this.listener != null)
                    this.listener.onSelect(this.items[j]);
                this.pressedIndex = j;
            }
            break;
        case 1:
            this.pressedIndex = -1;
            if (this.listener != null)
                this.listener.onRelease();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        this.listener = null;
        this.context = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        int i = this.contentHeight / this.items.length;
        for (int j = 0; j < this.items.length; j++)
        {
            float f1 = this.contentWidth / 2 - this.paint.measureText(this.items[j]) / 2.0F;
            float f2 = j * i + i;
            paramCanvas.drawText(this.items[j], f1, f2, this.paint);
        }
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2)
    {
        int i = (int)this.paint.measureText("");
        this.contentWidth = (i + getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_20", "dimen")));
        this.contentHeight = View.MeasureSpec.getSize(paramInt2);
        int j = View.MeasureSpec.makeMeasureSpec(this.contentWidth, 1073741824);
        int k = View.MeasureSpec.makeMeasureSpec(this.contentHeight, 1073741824);
        super.onMeasure(j, k);
    }
}
