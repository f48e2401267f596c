/*
 * Watches its own measured height to tell when the soft keyboard opens or closes, and reports each
 * change to the hosting web activity as a Cordova document event run as JavaScript. Each measure
 * pass compares the new height with the previous one; a new width equal to the stored screen
 * height counts as a rotation instead.
 */
package com.unionpay.client3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.clientbase.UPActivityWeb;
import com.unionpay.utils.DeviceUtils;

public class UPRelativeLayoutSoftKeyboardDetect extends RelativeLayout
{
  /**
   * Zero until the first measure pass, so the first pass only records a height and fires no event.
   */
  private int previousHeight = 0;
  private int screenHeight = 0;
  private int screenWidth = 0;
  private UPActivityWeb activity = null;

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
    // The context must be a UPActivityWeb; any other context makes this cast throw
    // ClassCastException.
    this.activity = ((UPActivityWeb)context);
    this.screenHeight = DeviceUtils.getScreenHeight();
    this.screenWidth = DeviceUtils.getScreenWidth();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    if ((this.previousHeight != 0) && (this.previousHeight != newHeight))
      if (this.screenHeight == newWidth)
      {
        // orientation changed: swap the stored screen dimensions
        int swap = this.screenWidth;
        // The new width equals the stored height, so the height changed for rotation rather than
        // the keyboard. Swapping keeps later passes comparing against the new orientation.
        this.screenWidth = this.screenHeight;
        this.screenHeight = swap;
      }
      else if (newHeight > this.previousHeight)
      {
        // The view grew, for example from 1000 to 1800 pixels, so the keyboard is taken as closed;
        // a shrink from 1800 to 1000 fires showkeyboard instead.
        if (this.activity != null)
          this.activity.runJavascript("cordova.fireDocumentEvent('hidekeyboard');");
      }
      else if ((newHeight < this.previousHeight) && (this.activity != null))
        this.activity.runJavascript("cordova.fireDocumentEvent('showkeyboard');");
    // Stored after every pass, rotations included, so the next comparison uses the latest height.
    this.previousHeight = newHeight;
  }
}
