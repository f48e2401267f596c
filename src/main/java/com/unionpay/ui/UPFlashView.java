/*
 * Draws a base bitmap and sweeps a second flash bitmap across it from left to right, redrawing
 * itself every frame. When either bitmap is null, nothing is drawn and default measuring applies.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class UPFlashView extends View {

  private Bitmap baseBitmap;
  private Bitmap flashBitmap;

  private Paint paint = new Paint();
  private int flashDuration = 1500;
  private int pauseDuration = 500;
  private Xfermode xfermode = null;

  public UPFlashView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UPFlashView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if ((baseBitmap == null) || (flashBitmap == null)) {
      return;
    }
    // One cycle is 2000 ms: 1500 of sweep, then 500 of pause. With base width 300 and flash width
    // 100, the offset is -100 at t=0, 100 at t=750 and 300 at t=1500, and lies beyond the layer
    // afterwards, so the pause shows nothing.
    int drawingTime = (int) (getDrawingTime() % (flashDuration + pauseDuration));
    int i = canvas.saveLayer(0.0F, 0.0F, baseBitmap.getWidth(), baseBitmap.getHeight(), null,
        Canvas.ALL_SAVE_FLAG);
    canvas.drawBitmap(baseBitmap, 0.0F, 0.0F, paint);
    paint.setXfermode(xfermode);
    canvas.translate(-flashBitmap.getWidth() + ((float) baseBitmap.getWidth() + flashBitmap.getWidth()) / flashDuration * drawingTime, 0.0F);
    canvas.drawBitmap(flashBitmap, 0.0F, 0.0F, paint);
    paint.setXfermode(null);
    canvas.restoreToCount(i);
    // Requests the next frame, keeping the animation running while the view is drawn.
    invalidate();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if ((baseBitmap == null) || (flashBitmap == null)) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(baseBitmap.getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(baseBitmap.getHeight(), MeasureSpec.EXACTLY));
  }
}
