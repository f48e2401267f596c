package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;

/**
 * The standard button, which presents consistently styled buttons
 * across the various activities and controls.
 * 
 */
public class UPButton extends UPTextView
{
	private boolean mKeepUnsetPadding = false;
	
	public UPButton(Context context)
	{
		this(context, null, 0);
	}
	
	public UPButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	/**
	 * With no XML attributes the blue default style is applied.
	 */
	public UPButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		setFocusable(true);
		setClickable(true);
		if (attrs != null)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceUtils.getStyleable("UPButton"));
			String attrText = "";
			int styleValue = 0, index;
			int[] ids = { ResourceUtils.getStyleableIndex("UPButton_text"), ResourceUtils.getStyleableIndex("UPButton_style") };
			// Only attributes actually set in XML appear in the index list, so defaults stay in
			// place.
			for (int i = 0, n = a.getIndexCount(); i < n; ++i)
			{
				index = a.getIndex(i);
				if (index == ids[0])
				{
					attrText = a.getString(index);
				}
				else if (index == ids[1])
				{
					styleValue = a.getInt(index, styleValue);
				}
			}
			if (!TextUtils.isEmpty(attrText))
			{
				// The attribute holds a lookup key resolved through LocalStrings, not the text
				// shown.
				setText(LocalStrings.getString(attrText));
			}
			// The style index is applied before the XML attributes, so the XML values win where
			// both set the same field.
			setStyleIndex(styleValue);
			mKeepUnsetPadding = true;
			applyAttributes(a);
			mKeepUnsetPadding = false;
			a.recycle();
		}
		else
		{
			setStyleIndex(0);
		}
	}
	
	/**
	 * Shared by the XML path and style resources; padding is always set, so for style resources
	 * any side not given resets to zero, while the XML path keeps the style's value.
	 */
	private void applyAttributes(final TypedArray a)
	{
		int[] ids = {
				ResourceUtils.getStyleableIndex("UPButton_textSize"), ResourceUtils.getStyleableIndex("UPButton_textColor"),
				ResourceUtils.getStyleableIndex("UPButton_background"), ResourceUtils.getStyleableIndex("UPButton_paddingLeft"),
				ResourceUtils.getStyleableIndex("UPButton_paddingTop"), ResourceUtils.getStyleableIndex("UPButton_paddingRight"),
				ResourceUtils.getStyleableIndex("UPButton_paddingBottom")
		};
		int textSize = 0, padding_left = 0, padding_top = 0, padding_right = 0, padding_bottom = 0, index;
		if (mKeepUnsetPadding)
		{
			padding_left = getPaddingLeft();
			padding_top = getPaddingTop();
			padding_right = getPaddingRight();
			padding_bottom = getPaddingBottom();
		}
		ColorStateList textColors = null;
		Drawable bg = null;
		for (int i = 0, n = a.getIndexCount(); i < n; ++i)
		{
			index = a.getIndex(i);
			if (index == ids[0])
			{
				textSize = a.getDimensionPixelSize(index, textSize);
			}
			else if (index == ids[1])
			{
				textColors = a.getColorStateList(index);
			}
			else if (index == ids[2])
			{
				bg = a.getDrawable(index);
			}
			else if (index == ids[3])
			{
				padding_left = (int) a.getDimension(index, padding_left);
			}
			else if (index == ids[4])
			{
				padding_top = (int) a.getDimension(index, padding_top);
			}
			else if (index == ids[5])
			{
				padding_right = (int) a.getDimension(index, padding_right);
			}
			else if (index == ids[6])
			{
				padding_bottom = (int) a.getDimension(index, padding_bottom);
			}
		}
		// A size of zero is taken as unset and leaves the current text size.
		if (textSize != 0)
		{
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		if (textColors != null)
		{
			setTextColor(textColors);
		}
		if (bg != null)
		{
			setBackgroundDrawable(bg);
		}
		setPadding(padding_left, padding_top, padding_right, padding_bottom);
	}
	
	/**
	 * Apply one of the default button styles to the button.
	 * 
	 * If you want to apply your own style, just use applyStyleResource(int resId).
	 * @param index index of the default style; unknown values select the blue style
	 * 
	 * @see #applyStyleResource
	 */
	public final void setStyleIndex(int index)
	{
		// Blue is the default, so 0 and unknown indices both select it.
		int resourceId = ResourceUtils.getResourceId("UPButton.Blue", "style");
		switch (index)
		{
		case 1:
			resourceId = ResourceUtils.getResourceId("UPButton.Gray", "style");
			break;
		case 2:
			resourceId = ResourceUtils.getResourceId("UPButton.Title.Left", "style");
			break;
		case 3:
			resourceId = ResourceUtils.getResourceId("UPButton.Title.Right", "style");
			break;
		case 4:
			resourceId = ResourceUtils.getResourceId("UPButton.Dialog.Left", "style");
			break;
		case 5:
			resourceId = ResourceUtils.getResourceId("UPButton.Dialog.Right", "style");
			break;
		case 6:
			resourceId = ResourceUtils.getResourceId("UPButton.Dialog.Right.Important", "style");
			break;
		case 7:
			resourceId = ResourceUtils.getResourceId("UPButton.Dialog.Right.VeryImportant", "style");
			break;
		case 8:
			resourceId = ResourceUtils.getResourceId("UPButton.Dialog.Single", "style");
			break;
		case 9:
			resourceId = ResourceUtils.getResourceId("UPButton.Gray.TextBlue", "style");
			break;
		}
		applyStyleResource(resourceId);
	}
	
	/**
	 * Apply a style resource to the button
	 * 
	 * Specify a style resource to apply it to the button.
	 * Note that only textSize, textColor, background, paddingLeft, paddingTop,
	 * paddingRight, paddingBottom can be applied from the style.
	 * 
	 * @param resourceId style resource id
	 */
	public final void applyStyleResource(final int resourceId)
	{
		final TypedArray styledAttrs = getContext().obtainStyledAttributes(resourceId, ResourceUtils.getStyleable("UPButton"));
		applyAttributes(styledAttrs);
		styledAttrs.recycle();
	}
}
