/*
 * Draws one cell of the main gesture grid as a bitmap chosen by a status code: 256 normal, 512
 * selected, 1024 error and 2048 whatever selectedBitmap currently holds. The three bitmaps are
 * static, so every instance shares them; they are decoded by the first view created. The view's
 * size is compared with the largest bitmap to get a scale factor capped at 1.5, and that factor is
 * fixed on the first draw.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.unionpay.R;
import com.unionpay.gesture.UPActivityGesturePasswordReset;
import com.unionpay.utils.UpPreferences;

public class UPGesturePasswordView extends View implements SizeHost {
    /**
     * Shared by all instances and decoded only when null, so later views reuse the first view's
     * decoded bitmaps.
     */
    protected static Bitmap normalBitmap;
    protected static Bitmap selectedBitmap;
    protected static Bitmap errorBitmap;
    private Matrix matrix = null;
    private Context context;
    private int status = 256;
    private int index = -1;
    private final Paint paint;

    public UPGesturePasswordView(Context context) {
        this(context, null);
    }

    public UPGesturePasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPGesturePasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.paint = new Paint(1);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);

        if (normalBitmap == null) {
            normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.indicator_normal);
        }
        if (selectedBitmap == null) {
            selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.indicator_selecteds);
        }
        if (errorBitmap == null) {
            errorBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.indicator_selected);
        }
        // The cell's base size is the widest and tallest of the three bitmaps, and onDraw scales
        // against it.
        Bitmap[] bitmaps = { normalBitmap, selectedBitmap, errorBitmap };
        int maxWidth = 0;
        int maxHeight = 0;
        for (Bitmap curBmp : bitmaps) {
            maxWidth = Math.max(maxWidth, curBmp.getWidth());
            maxHeight = Math.max(maxHeight, curBmp.getHeight());
        }
        this.cellWidth = maxWidth;
        this.cellHeight = maxHeight;
    }

    @Override
    public final int getOffsetX() {
        return this.status;
    }

    @Override
    public final void setOffsetX(int status) {
        this.status = status;
        postInvalidate();
    }

    @Override
    public final int getOffsetY() {
        return this.index;
    }

    @Override
    public final void setOffsetY(int i) {
        this.index = i;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = null;
        switch (this.status & 0xF00) {
        case 1024:
            bitmap = errorBitmap;
            break;
        case 512:
            // selectedBitmap is decoded again on every selected draw. If the preference is false
            // it shows the normal indicator, so a selected cell looks unselected. When the reset
            // screen is showing, the selected indicator is used regardless. This matches when the
            // layout draws its trail.
            if (UpPreferences.getBoolean4(this.context, "passwordgesture", false))
                selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.indicator_selecteds);
            else
                selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.indicator_normal);
            if (UPActivityGesturePasswordReset.isShowing) {
                selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.indicator_selecteds);
            }
            bitmap = selectedBitmap;
            break;
        case 2048:
            // 2048 reuses whatever the last selected draw decoded.
            bitmap = selectedBitmap;
            break;
        case 256:
            bitmap = normalBitmap;
            break;
        }
        // Each axis scales to fill the cell but never beyond 1.5, e.g. a 148 px cell over a 120 px
        // bitmap gives 1.23, while an 80 px bitmap would give 1.85 and is capped at 1.5.
        float scaleX = Math.min((float) getWidth() / this.cellWidth, 1.5F);
        float scaleY = Math.min((float) getHeight() / this.cellHeight, 1.5F);
        // The matrix is built once, so a later size change does not change the scale. The bitmap
        // is drawn from the top-left corner with no centring offset.
        if (this.matrix == null) {
            this.matrix = new Matrix();
            this.matrix.preScale(scaleX, scaleY);
        }
        // A status matching no case leaves bitmap null, so nothing is drawn.
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            canvas.drawBitmap(bitmap, this.matrix, this.paint);
        }
    }

    protected int cellWidth;
    protected int cellHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final View getContentView() {
        return this;
    }
}
