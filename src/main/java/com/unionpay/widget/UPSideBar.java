/*
 * A vertical index strip that draws each string in items in equal-height rows and maps touch
 * positions to rows. onMeasure picks the largest of three text sizes whose rows fit the parent
 * height. Because measureTextHeight leaves that size on the shared paint, onDraw renders with it.
 * Touches report the row under the finger through ItemActionListener until the finger lifts.
 */
package com.unionpay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.unionpay.R;

public class UPSideBar extends View {
	
	private int viewWidth;
	private int viewHeight;
	public String items[] = {};
	private int selectedIndex = -1;
	private int itemPadding;
	private Paint paint = new Paint();
	private Rect textBounds = new Rect(0, 0, 0, 0);
	
	private ItemActionListener listener;
	private Context context;

	public UPSideBar(Context context) {
		this(context, null);

	}

	public UPSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UPSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint.setColor(context.getResources().getColor(R.color.ltblue));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_14));
		itemPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_3);
	}
	
	private int measureTextHeight(int textSize) {
		// Side effect: the paint is left at this text size, and onDraw then uses it.
		paint.setTextSize(getResources().getDimensionPixelSize(textSize));
		return (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
	}
	
	public final void setOnSideBarListener(ItemActionListener itemActionListener) {
		this.listener = itemActionListener;
	}
	
	public final void setItems(String[] items) {
		this.items = items;
		invalidate();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		// The row index scales y by the item count over the view height. For example, y=25 in a
		// 260-pixel view with 26 items gives 2.5, truncated to 2. With no items the index is 0,
		// and the bounds check below rejects it.
		int index = (int) (y * items.length / getHeight());
		
		switch (action) {
		// Lifting the finger clears the selection and confirms. Every other action, including
		// down, move and cancel, reports the row's text when the row lies inside the strip. All
		// events are consumed.
		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			if (listener != null) {
				listener.onConfirm();
			}
			break;

		default:
			if (index >= 0 && index < items.length) {
				if (listener != null) {
					listener.onConfirmText(items[index]);
				}
				selectedIndex = index;
			}
			break;
		}
		
		return true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		context = null;
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) viewHeight / items.length;
		for(int i = 0; i < items.length; i++){
			float posX = viewWidth / 2 - paint.measureText(items[i])/2;
			textBounds.setEmpty();
			paint.getTextBounds(items[i], 0, items[i].length(), textBounds);
			// The baseline is the row top plus half of the row height plus the text-bounds height,
			// which centres the glyph bounds in the row. Row 3 of 20-pixel rows with 10-pixel-tall
			// text draws at 60 + 15 = 75.
			float posY = i * height + (height + textBounds.height()) / 2;
			canvas.drawText(items[i], posX, posY, paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = (int) paint.measureText("M") + getResources().getDimensionPixelSize(R.dimen.padding_50);
		final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewHeight = (measureTextHeight(R.dimen.font_size_14) + itemPadding) * items.length;
		// Falls back to font sizes 12 and then 10. If even that overflows, the height is clamped
		// to the parent, so rows become shorter than text height plus padding.
		if (viewHeight > parentHeight) {
			viewHeight = (measureTextHeight(R.dimen.font_size_12) + itemPadding) * items.length;
		}
		if (viewHeight > parentHeight) {
			viewHeight = (measureTextHeight(R.dimen.font_size_10) + itemPadding) * items.length;
		}
		if (viewHeight > parentHeight) {
			viewHeight = parentHeight;
		}
		
		super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
	}

}
