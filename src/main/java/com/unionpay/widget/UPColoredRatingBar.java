/*
 * Draws a star rating from bitmaps: each of maxRating positions shows a full star, a star split
 * between the full and empty bitmaps at the fractional rating, or an empty star. The view's size
 * is the empty star's width times the count plus the gaps. Unless the view is read-only, touches
 * map the x position to a whole rating from 1 to maxRating. The bitmaps are recycled on detach and
 * decoded again on attach, since onDraw and onMeasure use them directly. XML attributes read by
 * index set read-only, the initial rating, the star count and the spacing.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.unionpay.R;
import com.unionpay.StyleableIds;

/**
 * 带颜色的评分控件
 * 
 * 默认最大星数为5，按当前评分绘制整星、部分星和空星。
 * 
 * 本控件有别于系统RatingBar的特点是支持用图片设置不同颜色.
 * 
 * xml中可设置只读、评分、星星个数和星星间距属性。
 */
public class UPColoredRatingBar extends View {
    // 评分星星个数
    private int maxRating = 5;

    // 星星缺省状态，既用于显示默认情况，也用来计算剩余空间填充及部分星显示。
    Bitmap emptyStar;

    // 满星图片数组，按评分高低选取。
    Bitmap[] starBitmaps;

    // 是否允许切换星星状态
    private boolean readOnly;

    // 当前评分
    private float rating = 0;

    // 值改变事件监听
    private ScanStateListener ratingListener;

    // 相邻星星之间的间距
    private int starSpacing = 0;

    Context context;

    public UPColoredRatingBar(Context context) {
        this(context, null);
    }

    public UPColoredRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.attrIdsA, defStyle, 0);

        // Without a rating attribute the rating is -1, which draws every star empty.
        boolean rReadOnly = a.getBoolean(0, false);
        float rRating = a.getFloat(1, -1);
        this.maxRating = a.getInt(2, 5);
        this.starSpacing = a.getDimensionPixelSize(3, 0);

        a.recycle();

        this.readOnly = rReadOnly;
        // maxRating is already read from XML here, so setRating clamps against that count rather
        // than the default 5.
        setRating(rRating);

        this.context = context;
        Resources res = getResources();

        // The three full-star slots are chosen in onDraw by rating band; all three decode the same
        // drawable.
        starBitmaps = new Bitmap[] {
                BitmapFactory.decodeResource(res, R.drawable.ic_star_selected),
                BitmapFactory.decodeResource(res, R.drawable.ic_star_selected),
                BitmapFactory.decodeResource(res, R.drawable.ic_star_selected) };
        emptyStar = BitmapFactory.decodeResource(res,
                R.drawable.ic_star_unselected);
    }

    /** 按测量规格计算尺寸，空间不足时附带 MEASURED_STATE_TOO_SMALL 标志 */
    private static int resolveMeasuredSize(int desiredSize, int measureSpec) {
        // With a desired size of 240: AT_MOST 200 gives 200 with the too-small flag, EXACTLY 300
        // gives 300, and UNSPECIFIED keeps 240.
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
        case MeasureSpec.AT_MOST:
            if (specSize < desiredSize) {
                result = specSize | MEASURED_STATE_TOO_SMALL;
            }
            break;
        case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        default:
            break;
        }
        return result;
    }

    /** 设置评分，不超过最大星数 */
    private void setRating(float newRating) {

        // Only the upper bound is clamped; a negative value is kept and shows no filled stars.
        if (newRating > maxRating)
            rating = maxRating;
        else
            rating = newRating;

        invalidate();

        // 监听器当前未被回调
        if (ratingListener != null) {
            ScanStateListener listener = ratingListener;
            float currentRating = rating;
        }
    }

    /** 评分 */
    public final float getRating() {
        return rating;
    }

    /** 重新加载已释放的图片 */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // emptyStar is nulled on detach, so null marks bitmaps that must be decoded again; each
        // full-star slot is replaced if it is null or recycled.
        if (emptyStar == null) {
            Resources res = getResources();
            for (int i = 0; i < starBitmaps.length; i++) {
                if (starBitmaps[i] == null || starBitmaps[i].isRecycled()) {
                    starBitmaps[i] = BitmapFactory.decodeResource(res,
                            R.drawable.ic_star_selected);
                }
            }
            emptyStar = BitmapFactory.decodeResource(res,
                    R.drawable.ic_star_unselected);
        }
    }

    /** 释放资源 */
    @Override
    protected void onDetachedFromWindow() {
        // Bitmaps are recycled on detach and decoded again when the view is attached again.
        for (Bitmap src : starBitmaps) {
            // The full-star slots are recycled but left in the array; onAttachedToWindow checks
            // isRecycled to replace them.
            if (src != null) {
                src.recycle();
            }
        }
        if (emptyStar != null) {
            emptyStar.recycle();
            emptyStar = null;
        }
        super.onDetachedFromWindow();
    }

    /** 绘制 */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap bmMaxStar;
        for (int n = 0; n < maxRating; n++) {
            // n0 is how much of star n is filled: for rating 2.5, stars 0 and 1 are full, star 2
            // gets 0.5, and star 3 gets -0.5 and is drawn empty.
            float n0 = rating - n;
            // The full-star bitmap depends on the whole rating: at most 1.6, at most 3.2, or
            // above.
            if (rating <= 1.6f) {
                bmMaxStar = starBitmaps[0];
            } else if (rating <= 3.2f) {
                bmMaxStar = starBitmaps[1];
            } else {
                bmMaxStar = starBitmaps[2];
            }
            // 左边整星，直接画
            if (n + 1 < rating)
                canvas.drawBitmap(bmMaxStar, n * bmMaxStar.getWidth()
                        + starSpacing * n, 0, null);

            // 中间，截取部分显示。
            else if (n0 > 0 && n0 <= 1) {
                // 如果被选中的部分，采用选中图片。
                int selectWidth = bmMaxStar.getWidth(), selectHeight = bmMaxStar
                        .getHeight();
                // For a 40 px star and n0 of 0.5, the left 20 px come from the full bitmap and the
                // right 20 px from the empty bitmap, drawn 20 px further right; with n0 exactly 1,
                // restWidth is 0 and only the full part is drawn.
                selectWidth = (int) (n0 * bmMaxStar.getWidth());
                int restWidth = bmMaxStar.getWidth() - selectWidth;
                if (selectWidth > 0)
                    canvas.drawBitmap(Bitmap.createBitmap(bmMaxStar, 0, 0,
                            selectWidth, selectHeight), n
                            * bmMaxStar.getWidth() + starSpacing * n, 0, null);
                // 没被选中的部分采用非选中图片。
                if (restWidth > 0)
                    canvas.drawBitmap(Bitmap.createBitmap(emptyStar,
                            selectWidth, 0, restWidth, selectHeight), selectWidth + n
                            * bmMaxStar.getWidth() + starSpacing * n, 0, null);
            }
            // 右边空的整星，直接画。
            else
                canvas.drawBitmap(emptyStar, n * emptyStar.getWidth()
                        + starSpacing * n, 0, null);
        }
    }

    /** 计算尺寸 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before the bitmaps exist, or after detach, the size from View.onMeasure is kept.
        if (emptyStar != null) {

            // For five 40 px stars with 10 px spacing, the desired width is 5*40 + 4*10 = 240.
            int desiredWidth = emptyStar.getWidth() * maxRating + starSpacing
                    * (maxRating - 1), desiredHeight = emptyStar.getHeight();
            int width = resolveMeasuredSize(desiredWidth, widthMeasureSpec), height = resolveMeasuredSize(
                    desiredHeight, heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * 触摸移动或抬起时按触摸位置更新评分（取整数）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false when read-only lets touches go to the parent; otherwise every event is
        // consumed, ACTION_DOWN included, so the move and up events keep arriving.
        if (readOnly)
            return false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // 移动或抬起时改变评分。
            float touchPositionX = event.getX(), 
                    starHalf = emptyStar.getWidth() + starSpacing / 2.0f;
            float newRating;
            // 左边0.
            if (touchPositionX <= starHalf) {
                newRating = 0;
            }
            // 右边满分。
            else if (touchPositionX >= getWidth() - starHalf) {
                newRating = maxRating - 1;
            }
            // 中间，按位置换算。
            else {
                // With 40 px stars and 10 px spacing, starHalf is 45; a touch at x 100 gives
                // (100-45)/50 + 1 = 2.1, and the rating becomes 3. A touch at or left of 45 gives
                // 1, and one within 45 px of the right edge gives maxRating.
                newRating = (touchPositionX - starHalf)
                        / ((float) emptyStar.getWidth() + starSpacing) + 1.0f;
            }
            int touchedRating = (int) newRating + 1;
            // The whole-number rating is compared with the current float rating, so setRating and
            // the redraw run only on a change.
            if (touchedRating != rating)
                setRating(touchedRating);

            break;
        default:
            break;
        }

        return true;
    }
}
