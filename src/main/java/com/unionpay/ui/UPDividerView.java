/*
 * Shows a bitmap as a background that repeats across and clamps down, so a thin strip fills the
 * divider's width. Images and backgrounds from any setter are funnelled through setImageDrawable
 * or setBackgroundDrawable, both of which accept only BitmapDrawable and end in
 * applyTiledBackground. Images are thus drawn as the background, not as the ImageView content. Any
 * other drawable, and setBackgroundColor, throws IllegalArgumentException.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A divider whose bitmap is repeated horizontally and clamped vertically.
 * 
 */
public class UPDividerView extends ImageView
{
	private Shader.TileMode tileModeX;
	private Shader.TileMode tileModeY;
	
	public UPDividerView(Context context)
	{
		this(context, null, 0);
	}
	
	public UPDividerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public UPDividerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The tile modes are set before the XML drawables are checked, because
		// applyTiledBackground reads them.
		this.tileModeX = Shader.TileMode.REPEAT;
		this.tileModeY = Shader.TileMode.CLAMP;
		Drawable drawable = getDrawable();
		Drawable background = getBackground();
		// A non-bitmap src or background from XML throws; when both are bitmaps, the src wins.
		if ((drawable != null && !(drawable instanceof BitmapDrawable))
				|| (background != null && !(background instanceof BitmapDrawable)))
		{
			throw new IllegalArgumentException();
		}
		else if (drawable != null)
		{
			applyTiledBackground((BitmapDrawable) drawable);
		}
		else if (background != null)
		{
			applyTiledBackground((BitmapDrawable) background);
		}
	}
	
	private void applyTiledBackground(BitmapDrawable drawable)
	{
		drawable.setTileModeXY(tileModeX, tileModeY);
		drawable.setDither(true);
		// Calls super, because the overridden setBackgroundDrawable calls back into this method
		// and would recurse without end.
		super.setBackgroundDrawable(drawable);
	}
	
	@Override
	@Deprecated
	public void setBackgroundColor(int color)
	{
		throw new IllegalArgumentException("setBackgroundColor is forbidden for UPDividerView");
	}
	
	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		if (!(d instanceof BitmapDrawable))
		{
			throw new IllegalArgumentException("backgound of UPDividerView must be instance of BitmapDrawable");
		}
		applyTiledBackground((BitmapDrawable) d);
	}
	
	@Override
	public void setBackgroundResource(int drawableResId)
	{
		Drawable d = getResources().getDrawable(drawableResId);
		setBackgroundDrawable(d);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// Passing the resources lets the BitmapDrawable take the display density; the bitmap then
		// goes through the same check and tiling as other images.
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
		setImageDrawable(drawable);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable)
	{
		if (!(drawable instanceof BitmapDrawable))
		{
			throw new IllegalArgumentException("Drawable of UPDividerView must be instance of BitmapDrawable");
		}
		applyTiledBackground((BitmapDrawable) drawable);
	}
	
	@Override
	public void setImageResource(int resId)
	{
		Drawable drawable = getResources().getDrawable(resId);
		setImageDrawable(drawable);
	}
}
