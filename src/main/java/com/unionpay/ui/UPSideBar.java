/*
 * Vertical index strip that draws its items evenly spaced down its height and reports the item
 * under the finger to a SideBarListener. onMeasure fixes the width to a measured text width plus
 * padding and records the height. onDraw divides that height by the item count, and
 * dispatchTouchEvent maps touch Y to an index the same way. items must be set to a non-null array
 * before touches arrive, and it must be non-empty before drawing, because onDraw divides by its
 * length.
 */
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
    /**
     * -1 means no item is pressed; a touch that selects an item sets it to that index.
     */
    private int pressedIndex = -1;
    public String[] items;
    private int contentHeight;
    private int contentWidth;

    public UPSideBar(Context context)
    {
        this(context, null);
    }

    public UPSideBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPSideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        this.paint.setColor(context.getResources().getColor(ResourceUtils.getResourceId("ltblue", "color")));
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("font_size_14", "dimen")));
    }

    public final void setListener(SideBarListener listener)
    {
        this.listener = listener;
    }

    public final void setItems(String[] paramArrayOfString)
    {
        this.items = paramArrayOfString;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        int i = event.getAction();
        // Scales Y by the item count. For example, with height 520, 26 items and y=130, 130/520*26
        // = 6.5, which truncates to 6. A touch above or below the view gives an index outside the
        // range, and that index is filtered out below.
        int j = (int)(event.getY() / getHeight() * this.items.length);
        switch (i)
        {
        // Every action other than ACTION_UP, including down and move, selects the item under the
        // finger, so dragging reports each item the finger passes.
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
        // Always consumes the event, so the strip keeps the whole gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        this.context = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Integer row height; the text baseline sits at the bottom of each row. For example,
        // 520/26 = 20, so item 0 is drawn at y=20 and item 6 at y=140.
        int i = this.contentHeight / this.items.length;
        for (int j = 0; j < this.items.length; j++)
        {
            // Centres each label horizontally by subtracting half its measured width from the
            // middle of the strip.
            float f1 = this.contentWidth / 2 - this.paint.measureText(this.items[j]) / 2.0F;
            float f2 = j * i + i;
            canvas.drawText(this.items[j], f1, f2, this.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int i = (int)this.paint.measureText("");
        this.contentWidth = (i + getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_20", "dimen")));
        this.contentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, so both dimensions are forced to the computed sizes.
        int j = View.MeasureSpec.makeMeasureSpec(this.contentWidth, 1073741824);
        int k = View.MeasureSpec.makeMeasureSpec(this.contentHeight, 1073741824);
        super.onMeasure(j, k);
    }
}
