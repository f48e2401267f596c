/*
 * Clips an image view's drawable to a mask that a subclass supplies through createMask. Each draw
 * renders the drawable into an offscreen layer, then composites the mask over it with DST_IN. The
 * mask is built lazily on the first draw and reused after that. When the view is detached from its
 * window the mask is recycled and cleared, so it is rebuilt on the next draw.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

	private Bitmap maskBitmap;
	private Paint maskPaint;

	public MaskedImage(Context c) {
		super(c);
		initPaint();
	}

	public MaskedImage(Context c, AttributeSet attrs) {
		super(c, attrs);
		initPaint();
	}

	public MaskedImage(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		initPaint();
	}

	public abstract Bitmap createMask();

	@Override
	protected void onDetachedFromWindow() {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int width = getWidth();
			int height = getHeight();
			// The separate layer limits the DST_IN pass to this drawable, so pixels already on the
			// canvas beneath the view are not cut away; restoreToCount merges the result back.
			int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
					| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);

			// This is true on the first draw and after a detach recycled the mask; drawBitmap
			// cannot draw a null result.
			if (maskBitmap == null || maskBitmap.isRecycled()) {
				maskBitmap = createMask();
			}

			canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
			canvas.restoreToCount(sc);
		}
	}

	private void initPaint() {
		maskPaint = new Paint();
		maskPaint.setFilterBitmap(false);
		// DST_IN keeps the already drawn pixels only where the mask is opaque, scaled by the
		// mask's alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}
}
