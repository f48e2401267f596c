/*
 * Draws one preview cell as a circle whose look depends on a status code stored through
 * setOffsetX. Status 256 gives a yellow outline, 512 a filled yellow circle and 1024 a filled red
 * circle; any other code draws nothing. The index from setOffsetY is only stored and returned.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.unionpay.R;

public class UPGesturePasswordTipsView extends View implements SizeHost {
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * The stroke width is 10% of the radius.
     */
    private final float strokeRatio = 0.1F;
    /**
     * The circle is drawn at 95% of the radius so the outline stays inside the view.
     */
    private final float radiusRatio = 0.95F;
    private final Paint paint;
    private int index = -1;
    private int status = 256;

    public UPGesturePasswordTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
    }

    public UPGesturePasswordTipsView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public UPGesturePasswordTipsView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.centerX = (width / 2);
        this.centerY = (height / 2);
        // The radius is half the shorter side, e.g. a 74x74 cell gives centre (37,37), radius 37,
        // drawn radius 35.15 and stroke 3.7.
        this.radius = (width <= height ? width : height);
        this.radius /= 2;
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
    public final View getContentView() {
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Masking keeps only bits 8 to 11, so 256, 512 and 1024 match their cases, while 2048 and
        // codes without those bits reach the default and draw nothing.
        switch (this.status & 0xF00) {
        case 512:
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(getResources().getColor(R.color.text_yellow));
            canvas.drawCircle(this.centerX, this.centerY, this.radius * this.radiusRatio, this.paint);
            break;
        case 1024:
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(getResources().getColor(R.color.red));
            canvas.drawCircle(this.centerX, this.centerY, this.radius * this.radiusRatio, this.paint);
            break;
        case 256:
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(getResources().getColor(R.color.text_yellow));
            this.paint.setStrokeWidth(this.radius * this.strokeRatio);
            canvas.drawCircle(this.centerX, this.centerY, this.radius * this.radiusRatio, this.paint);
            break;
        default:
            return;
        }
    }
}
