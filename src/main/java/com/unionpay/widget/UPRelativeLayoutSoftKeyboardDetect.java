/*
 * Watches its own measured height to tell the web page when the soft keyboard opens or closes.
 * Each onMeasure compares the new height with the last one: a shrink fires a showkeyboard document
 * event through the hosting UPActivityWeb, and a growth fires hidekeyboard. A change whose width
 * equals the stored other dimension is taken as a rotation and only swaps the stored sizes. The
 * context must be a UPActivityWeb, since the constructor casts it.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.utils.DeviceInfo;

public class UPRelativeLayoutSoftKeyboardDetect extends RelativeLayout
{
    private int heightOther = 0;
    private int lastHeight = 0;
    private UPActivityWeb activity = null;
    private int widthOther = 0;

    public UPRelativeLayoutSoftKeyboardDetect(Context context)
    {
        this(context, null, 0);
    }

    public UPRelativeLayoutSoftKeyboardDetect(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPRelativeLayoutSoftKeyboardDetect(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.activity = ((UPActivityWeb)context);
        // heightOther starts as the screen width and widthOther as the screen height, so the
        // rotation test first matches when the new width equals the screen height.
        this.heightOther = DeviceInfo.getScreenWidth();
        this.widthOther = DeviceInfo.getScreenHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int i = View.MeasureSpec.getSize(heightMeasureSpec);
        int j = View.MeasureSpec.getSize(widthMeasureSpec);
        // The first measure only records the height, since lastHeight is still 0, and an unchanged
        // height fires nothing.
        if ((this.lastHeight != 0) && (this.lastHeight != i))
        {
            if (this.widthOther == j)
            {
                // orientation changed: swap the stored dimensions instead of reporting a keyboard change
                int k = this.widthOther;
                this.widthOther = this.heightOther;
                this.heightOther = k;
            }
            else if (i > this.lastHeight)
            {
                if (this.activity != null)
                    this.activity.executeJavascript("cordova.fireDocumentEvent('hidekeyboard');");
            }
            else if ((i < this.lastHeight) && (this.activity != null))
                this.activity.executeJavascript("cordova.fireDocumentEvent('showkeyboard');");
        }
        this.lastHeight = i;
    }
}
