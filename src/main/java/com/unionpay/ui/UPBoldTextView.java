/*
 * A UPTextView whose paint uses fake bold, which thickens the strokes of the current typeface
 * instead of switching to a bold face.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;

public class UPBoldTextView extends UPTextView
{
	public UPBoldTextView(Context context)
	{
		this(context, null, 0);
	}

	public UPBoldTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UPBoldTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		getPaint().setFakeBoldText(true);
	}
}
