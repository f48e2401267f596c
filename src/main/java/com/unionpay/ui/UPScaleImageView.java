/*
 * An image view that fits its drawable into the view. The user can pan with one finger, pinch-zoom
 * with two and toggle zoom with a double tap, and a single tap is reported to a ConfirmListener.
 * All transforms build up in one Matrix shown through the MATRIX scale type. setFrame computes the
 * fit scale and the zoom bounds on each layout. Pinch and double tap go through zoomAt, which
 * enforces those bounds, and pan, pinch and double tap each end in clampTranslation, which keeps
 * the image inside the view.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ScaleImageView class
 */
public class UPScaleImageView extends ImageView implements View.OnTouchListener {
	private float lastSpan;// for scale img size
	private GestureDetector gestureDetector;

	/**
	 * True while a two-finger pinch is in progress; it blocks single-finger panning until the
	 * pointer count drops to one.
	 */
	private boolean scaling;
	private int lastX;
	private int lastY;
	private int imageIntrinsicWidth;
	private int imageIntrinsicHeight;
	private int viewWidth;
	private int viewHeight;

	private float maxScale = 2;
	private boolean highZoom;
	/**
	 * Set to fitScale on each layout, so zooming out never goes below the fitted size.
	 */
	private float minScale;
	private float fitScale;

	// For matrix.getValues, must be defined globally to avoid pressure gc
	private final float[] matrixValues = new float[9];
	private Matrix matrix;

	public UPScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be stored before initialize, which hands it to the GestureDetector.
		this.context = context;
		initialize();
	}

	public UPScaleImageView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	String TAG = "ScaleImageView";
	private static float distance(float x0, float x1, float y0, float y1) {
		float x = x0 - x1;
		float y = y0 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

	private float getMatrixValue(Matrix matrix, int index) {
		matrix.getValues(matrixValues);
		return matrixValues[index];
	}

	/**
	 * scale multiplies the current scale. The guards reject any step below minScale and any
	 * enlarging step above maxScale, and a rejected step changes nothing. After scaling about the
	 * origin, the first translate pulls the view centre back into place and the next two shift by
	 * the focus point's offset from centre times scale. For example, with viewWidth 1000, scale 2
	 * and centerX 700, x moves by -500 and then by -(700-500)*2 = -400.
	 */
	private void zoomAt(float scale, int centerX, int centerY) {
		if (currentScale() * scale < minScale)
			return;
		if (scale >= 1 && currentScale() * scale > maxScale)
			return;

		// scale from the center, the center of the view is
		// (viewWidth/2, viewHeight/2)
		matrix.postScale(scale, scale);
		matrix.postTranslate(-(viewWidth * scale - viewWidth) / 2f,
				-(viewHeight * scale - viewHeight) / 2f);
		// Then the position of movement center, translation
		matrix.postTranslate(-(centerX - viewWidth / 2) * scale, 0);
		matrix.postTranslate(0, -(centerY - viewHeight / 2) * scale);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	private float getTranslateX() {
		return getMatrixValue(matrix, Matrix.MTRANS_X);
	}

	private float getTranslateY() {
		return getMatrixValue(matrix, Matrix.MTRANS_Y);
	}

	/**
	 * Raises the limit at once; highZoom keeps the base at 8 when setFrame recomputes maxScale.
	 */
	public final void enableHighZoom() {
		highZoom = true;
		maxScale = 8;
	}

	protected final void zoomToggle(int centerX, int centerY) {

		// At exactly minScale the toggle zooms to maxScale. More than 0.1 above it, it returns to
		// minScale. Within 0.1 above it, it also goes to maxScale: with minScale 0.5, a scale of
		// 0.55 zooms in.
		if (minScale == currentScale()) {
			zoomAt(maxScale / currentScale(), centerX, centerY);
		} else if (currentScale() - minScale > 0.1F) {
			zoomAt(minScale / currentScale(), centerX, centerY);
		} else {
			zoomAt(maxScale / currentScale(), centerX, centerY);
		}
	}

    /**Notified on a single tap
     *
     * @see UPScaleImageView#setTapListener(ConfirmListener)
     */
    ConfirmListener tapListener;

    public final void setTapListener(ConfirmListener listener) {
        tapListener = listener;
    }

    private Context context;

	/**
	 * A new Matrix replaces the old one, discarding any zoom and pan. This runs from both
	 * constructors and for every new image, and the touch listener is attached only if a drawable
	 * is present at that moment.
	 */
	public final void initialize() {
		this.setScaleType(ScaleType.MATRIX);

		matrix = new Matrix();
		Drawable d = getDrawable();
		if (d != null) {
			imageIntrinsicWidth = d.getIntrinsicWidth();
			imageIntrinsicHeight = d.getIntrinsicHeight();
			setOnTouchListener(this);
		}

		// createGestureDetector
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp
			 * (android.view.MotionEvent)
			 */
			@Override
			public final boolean onSingleTapUp(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onConfirm();
                }
				return super.onSingleTapUp(e);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap
			 * (android.view.MotionEvent)
			 */
			@Override
			public final boolean onDoubleTap(MotionEvent e) {

				zoomToggle((int) e.getX(), (int) e.getY());
				clampTranslation();
				return super.onDoubleTap(e);
			}
		});
	}

	public final void clampTranslation() {
		// Edges are first pulled to cover the view, then an image smaller than the view is
		// centred. For example, a 400 px wide image in a 1000 px view at x translation 0 moves by
		// 600 in the right-edge check, back to 0 in the left-edge check, and then by 300 to
		// centre.
		int realImageWidth = (int) (imageIntrinsicWidth * currentScale());
		int realImageHeight = (int) (imageIntrinsicHeight * currentScale());

		// Left and upper right for X Y to the most (0, 0)
		if (getTranslateX() < -(realImageWidth - viewWidth)) {
			matrix.postTranslate(-(getTranslateX() + realImageWidth - viewWidth), 0);
		}
		if (getTranslateX() > 0) {
			matrix.postTranslate(-getTranslateX(), 0);
		}
		if (getTranslateY() < -(realImageHeight - viewHeight)) {
			matrix.postTranslate(0, -(getTranslateY() + realImageHeight - viewHeight));
		}
		if (getTranslateY() > 0) {
			matrix.postTranslate(0, -getTranslateY());
		}

		// Symmetrical reset
		if (realImageWidth < viewWidth) {
			matrix.postTranslate((viewWidth - realImageWidth) / 2, 0);
		}
		if (realImageHeight < viewHeight) {
			matrix.postTranslate(0, (viewHeight - realImageHeight) / 2);
		}
		setImageMatrix(matrix);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// When the gesture detector reports the event as handled, the pan and pinch logic below is
		// skipped.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		int pointerCount = event.getPointerCount();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:// The second point was pressed
			if (pointerCount >= 2) {
				lastSpan = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
				scaling = true;
			} else {
				lastX = (int) event.getX();
				lastY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_UP:// a finger is raised
			// Releasing fingers ends pinch mode only once one or fewer pointers remain; no
			// movement is applied on release.
			if (event.getPointerCount() <= 1) {
				// left one finger
				scaling = false;
			}
			return true;

		case MotionEvent.ACTION_MOVE:// finger moves
			break;
		default:
			return true;
		}

		// 每次移动手指都会引起矩阵偏移，而setImageMatrix后会影响到getMatrix()的值，所以不必累演算循环偏移
		if (pointerCount >= 2 && scaling) {
			// Zooming graph
			float distance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));

			// The change in finger spread relative to the view diagonal, plus 1 and then squared,
			// gives the step. With a 1000 px diagonal, spreading by 50 px gives 1.05² = 1.1025,
			// and closing by 50 px gives 0.9025.
			float scale = (distance - lastSpan) / (float) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
			lastSpan = distance;
			scale += 1;
			scale *= scale;// slow down
			zoomAt(scale, viewWidth / 2, viewHeight / 2);
			clampTranslation();

		} else if (!scaling) {
			// Single finger drag: pan the image
			int x = lastX - (int) event.getX();
			// Deltas are measured from the previous event, so each move adds only its own step to
			// the matrix and the image follows the finger.
			int y = lastY - (int) event.getY();
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			matrix.postTranslate(-x, -y);

			clampTranslation();
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#setFrame(int, int, int, int)
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		int x = 0;
		int y = 0;

		viewWidth = r - l;
		viewHeight = b - t;

		matrix.reset();
		// The width fit is tried first; if it makes the image taller than the view, the height fit
		// is used instead.
		fitScale = (float) (r - l) / imageIntrinsicWidth;
		if (fitScale * imageIntrinsicHeight > viewHeight) {
			fitScale = (float) (viewHeight) / imageIntrinsicHeight;
			matrix.postScale(fitScale, fitScale);
			x = (r - viewWidth) / 2;
		} else {
			matrix.postScale(fitScale, fitScale);
			y = (b - viewHeight) / 2;
		}
		matrix.postTranslate(x, y);
		setImageMatrix(matrix);
		minScale = fitScale;
		// maxScale must stay above the fit scale so the zoom range is never empty. It becomes
		// twice the fit scale when the fit is at least 1, and the base maximum (2, or 8 after
		// enableHighZoom) otherwise.
		float baseMaxScale = highZoom ? 8 : 2;
		// For example, a fit scale of 3 with base 2 gives a maximum of 6, while a fit scale of 1.5
		// keeps the maximum at 2.
		if (minScale > baseMaxScale) {
			maxScale = minScale >= 1 ? minScale * 2 : baseMaxScale;
		} else {
			maxScale = baseMaxScale;
		}

		// Fix the screen center point
		zoomAt(fitScale, viewWidth / 2, viewHeight / 2);
		// The zoomAt above multiplies the current scale, already fitScale, by fitScale again, so
		// the usual bounds apply: with a fit scale of 0.5 the request is 0.25, which is below
		// minScale, and the matrix stays unchanged.
		clampTranslation();

		return super.setFrame(l, t, r, b);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initialize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.
	 * Drawable)
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		initialize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#setImageResource(int)
	 */
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initialize();
	}
}
