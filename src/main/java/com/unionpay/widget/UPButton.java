/*
 * A text button that ignores taps arriving too soon after the last accepted one, and styles itself
 * from XML attributes and then from one of a numbered set of style resources. The constructor
 * installs the throttling listener on the superclass, reads the text and style number, applies the
 * other attributes, then applies the chosen style. As a result, style values that are present
 * replace XML ones, and the style's padding always replaces XML padding. setOnClickListener only
 * records the caller's listener, which the throttling listener forwards to.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.unionpay.R;
import com.unionpay.StyleableIds;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;

public class UPButton extends UPTextView {
	View.OnClickListener clickListener;
	long lastClickTime;
	int clickIntervalMs = 500;
	// ignores clicks that follow the last accepted one within clickIntervalMs
	private View.OnClickListener internalClickListener = new View.OnClickListener() {
		// For example, with the 500 ms interval and a tap accepted at 10,000, a tap at 10,400
		// gives 400, which is not above 500, so it is dropped, while one at 10,501 passes. Dropped
		// taps, and taps while no caller listener is set, leave lastClickTime alone. It starts at
		// 0, so the first tap passes.
		public final void onClick(View v) {
			long now = System.currentTimeMillis();
			if (now - lastClickTime > clickIntervalMs && clickListener != null) {
				clickListener.onClick(v);
				lastClickTime = now;
			}
		}
	};

	public final void setSlowClickInterval() {
		clickIntervalMs = 1500;
	}

	public UPButton(Context context) {
		this(context, null);
	}

	public UPButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UPButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int videoId = 6;
		setGravity(Gravity.CENTER);
		setFocusable(true);
		setClickable(true);

		// Calls the superclass setter because the override below only stores its argument as the
		// forwarding target; passing the internal listener there would make it forward to itself.
		super.setOnClickListener(internalClickListener);
		if (null != attrs) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					StyleableIds.attrIdsD);
			int nCount = typedArray.getIndexCount();
			String str = "";
			// Indices are positions in StyleableIds.attrIdsD: 0 is the text, a key resolved
			// through LocalStrings, and 8 is the style number. Applying the default 6 falls
			// through to the yellow style.
			for (int i = 0; i < nCount; i++) {
				int attr = typedArray.getIndex(i);
				if (attr == 0) { // text
					str = typedArray.getString(attr);
				} else if (attr == 8) { // style
					videoId = typedArray.getInt(attr, videoId);
				}
			}
			if (!TextUtils.isEmpty(str)) {
				setText(LocalStrings.getString(str));
			}
			applyTypedArray(typedArray);
			typedArray.recycle();
		}
		applyStyle(videoId);
	}

	/**
	 * Reads indices 1 to 7 of an array laid out as StyleableIds.attrIdsD. Size, colour and
	 * background change only when present and non-zero, but padding is always set, with 0 for
	 * every side the array lacks.
	 */
	private void applyTypedArray(TypedArray typedArray) {
		int nCount = typedArray.getIndexCount();
		int padding_top = 0, padding_bottom = 0, padding_left = 0, padding_right = 0;
		int size = 0;
		ColorStateList color = null;
		Drawable bg = null;
		for (int i = 0; i < nCount; i++) {
			int attr = typedArray.getIndex(i);
			if (attr == 1) { // text size
				size = typedArray.getDimensionPixelSize(attr, size);
			} else if (attr == 2) { // text color
				color = typedArray.getColorStateList(attr);
			} else if (attr == 7) { // background
				bg = typedArray.getDrawable(attr);
			} else if (attr == 3) { // padding left
				padding_left = (int) typedArray.getDimension(attr,
						padding_left);
			} else if (attr == 4) { // padding top
				padding_top = (int) typedArray.getDimension(attr,
						padding_top);
			} else if (attr == 5) { // padding right
				padding_right = (int) typedArray.getDimension(attr,
						padding_right);
			} else if (attr == 6) { // padding bottom
				padding_bottom = (int) typedArray.getDimension(attr,
						padding_bottom);
			}
		}

		if (size != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		if (color != null) {
			setTextColor(color);
		}

		if (bg != null) {
			setBackgroundDrawable(bg);
		}
		setPadding(padding_left, padding_top, padding_right, padding_bottom);
	}

	public final void applyStyle(int style) {
		int resId = R.style.UPButton_Yellow;
		switch (style) {
		case 0:
			resId = R.style.UPButton_Gray;
			break;
		case 1: // 标题栏左侧按钮
			resId = R.style.UPButton_Title_Left;
			break;
		case 2: // 标题栏右侧按钮
			resId = R.style.UPButton_Title_Right;
			break;
		case 3: // dialog左侧按钮
			resId = R.style.UPButton_Dialog_Left;
			break;
		case 4: // dialog右侧按钮
			resId = R.style.UPButton_Dialog_Right;
			break;
		case 5: // dialog单个按钮
			resId = R.style.UPButton_Dialog_Single;
			break;
		case 7: // 删除按钮
			resId = R.style.UPButton_Del;
			break;
		case 8: // 白色删除按钮
			resId = R.style.UPButton_White_Delete;
			break;
		case 9:
			resId = R.style.UPButton_White;
			break;
		case 10:
			resId = R.style.UPButton_Month_Previous;
			break;
		case 11:
			resId = R.style.UPButton_Month_Current;
			break;
		case 12:
			resId = R.style.UPButton_Month_Next;
			break;
		case 13:
			resId = R.style.UPButton_BlacktoLtgray;
			// centers the text together with its left drawable
			new Handler() {
						// Queued on the constructing thread's looper, so it runs after the
						// constructor finishes, including the applyStyleResource call below, whose
						// padding it then replaces.
						public void handleMessage(Message msg) {
							// 最左边间距
							int gap = (int) getContext().getResources()
									.getDimension(R.dimen.padding_15);
							Drawable left = getCompoundDrawables()[0];
							int screenWidth = DeviceInfo.getScreenWidth();
							// view的宽度
							int viewWidth = (int) (getTextSize() * getText()
									.length())
									+ left.getIntrinsicWidth() + gap;
							// Width counts one text size per character. With a 1080 px screen, 40
							// px text, 4 characters, a 60 px drawable and a 30 px gap, viewWidth
							// is 250, offset is 540 - 125 = 415, left padding is 355, and drawable
							// padding is -355.
							int offsetWidth = screenWidth / 2 - viewWidth / 2;
							setCompoundDrawablesWithIntrinsicBounds(left, null,
									null, null);
							setPadding(offsetWidth - gap * 2, 0, 0, 0);
							setCompoundDrawablePadding(gap * 2 - offsetWidth);
							super.handleMessage(msg);
						};
					}.sendEmptyMessage(0);
			break;
		case 25:
			resId = R.style.UPButton_GrayLight;
			break;
		case 26:
			resId = R.style.UPButton_Small_Yellow;
			break;
		}
		applyStyleResource(resId);
	}

	/**
	 * Uses the same index layout, so only indices 1 to 7 of the style take effect; text and style
	 * number in a style are ignored.
	 */
	public final void applyStyleResource(int resId) {
		TypedArray typedArray = getContext().obtainStyledAttributes(resId,
				StyleableIds.attrIdsD);
		applyTypedArray(typedArray);
		typedArray.recycle();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}
}
