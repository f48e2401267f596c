/*
 * Builds Android drawables and text colors for buttons in code instead of from XML resources.
 * Every rounded shape gets its radii from createCornerRadii, which turns a corner bit mask into
 * the eight-value array that RoundRectShape takes. Solid, gradient and layered fill-plus-outline
 * shapes are built on that array. createStateDrawableWithStates wraps such drawables in a
 * StateListDrawable, and createTextColor gives matching text colors. In both, the first state set
 * that matches the view's current state wins, so the order of entries decides what is shown.
 */
package com.unionpay.mpay.utils;

import android.content.res.ColorStateList;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public final class ButtonDrawables {
	private static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
	private static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
	private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
	private static final int[] STATE_ENABLED_PRESSED = {
	        android.R.attr.state_enabled, android.R.attr.state_pressed};
	private static final int[] STATE_ENABLED_FOCUSED = {
	        android.R.attr.state_enabled, android.R.attr.state_focused};
	private static final int[] STATE_ENABLED_CHECKED = {
	        android.R.attr.state_enabled, android.R.attr.state_checked};

	/**
	 * Entries are tried in order, so a plain enabled view skips the pressed and focused rows and
	 * gets textColor from the third row. The rows after {state_enabled} are reached only by
	 * disabled views; for example, a disabled but focused view gets pressedColor. The empty set at
	 * the end matches any state and acts as the default.
	 */
	public static ColorStateList createTextColor(int textColor, int pressedColor) {
		int states[][] = {
				{android.R.attr.state_pressed, android.R.attr.state_enabled},
				{android.R.attr.state_enabled, android.R.attr.state_focused},
				{android.R.attr.state_enabled},
				{android.R.attr.state_focused},
				{android.R.attr.state_window_focused},
				{}      
		};
		int colors[] = {
				pressedColor,
				pressedColor,
				textColor,
				pressedColor,
				textColor,
				textColor
		};

		return new ColorStateList(states, colors);
	}
	
	/**
	 * 绘制可变颜色
	 */
	public static Drawable createGradientDrawable(int corners, int colors[],
			float positions[], float x0, float y0, float x1, float y1) {
		// The corner radius is fixed at 18 here. The gradient runs from (x0, y0) to (x1, y1), and
		// CLAMP repeats the end colors beyond those points. positions may be null for even
		// spacing; otherwise it must be as long as colors.
		float[] radii = createCornerRadii(corners, 18.0f);
		RoundRectShape rr = new RoundRectShape(radii, null, null);
		ShapeDrawable draw = new ShapeDrawable(rr);
		LinearGradient grad = new LinearGradient(x0, y0, x1, y1, colors,
				positions, Shader.TileMode.CLAMP);
		draw.getPaint().setShader(grad);

		return draw;
	}
	
	/**
	 * 创建在不同状态下的背景
	 */
	public static Drawable createStateDrawable(Drawable normalDrawable,
			Drawable pressDrawable) {
		// Passing null for both extra drawables leaves out the checked and disabled states.
		return createStateDrawableWithStates(normalDrawable, pressDrawable, null, null);
	}
	
	public static Drawable createStateDrawableWithStates(Drawable normalDrawable,
			Drawable pressDrawable, Drawable checkedDrawable, Drawable disableDrawable) {
		StateListDrawable background = new StateListDrawable();
		// Pressed and focused are added before plain enabled because an enabled view matches
		// STATE_ENABLED whatever else it is, so anything added after it can only catch views that
		// are not enabled.
		background.addState(STATE_ENABLED_PRESSED, pressDrawable);
		background.addState(STATE_ENABLED_FOCUSED, pressDrawable);
		if (checkedDrawable != null) {
			// Checked has to come before STATE_ENABLED, or an enabled checked view would stop at
			// the enabled entry and never reach it.
			background.addState(STATE_ENABLED_CHECKED, checkedDrawable);
		}
		background.addState(STATE_ENABLED, normalDrawable);
		// Only a disabled view can reach this entry, so a disabled view that has focus shows
		// pressDrawable, not disableDrawable.
		background.addState(STATE_FOCUSED, pressDrawable);
		if (disableDrawable != null) {
			background.addState(STATE_DISABLED, disableDrawable);
		}

		return background;
	}
	
    /**
     * 创建按钮背景
     */
    public static Drawable createButtonDrawable(boolean highlight) {
        // 15: all four corners rounded
        return createLayeredButtonDrawable(
                highlight ? 0xfff3f9fd : 0xff3f9fdf,
                15);
    }
    
    /**
     * With FILL_AND_STROKE and a width of 1, the shape is filled and also outlined one pixel wide
     * in the same color.
     */
    public static ShapeDrawable createRoundRectDrawable(int backgroundColor, int corners, float radii) {
    	float[] cornersRadii = createCornerRadii(corners, radii);
    	RoundRectShape rr = new RoundRectShape(cornersRadii, null, null);
    	ShapeDrawable draw = new ShapeDrawable(rr);
    	draw.getPaint().setStrokeWidth(1);
    	draw.getPaint().setColor(backgroundColor);
    	draw.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    	
    	return draw;
    }
    
    // corners is a bit mask: 1, 2, 4, 8 select the four corners in RoundRectShape order
    private static float[] createCornerRadii(int corners, float radius) {
        // For example, corners = 3 with radius 18 gives {18,18,18,18,0,0,0,0}: the first two
        // corners are rounded and the others stay square.
        float[] radii = new float[8];
        Arrays.fill(radii, 0);
        if (corners != 0) {
            if ((corners & 1) != 0) {
            	// (x,y)
            	radii[0] = radius;
            	radii[1] = radius;
            }
            if ((corners & 2) != 0) {
            	radii[2] = radius;
            	radii[3] = radius;
            }
            if ((corners & 4) != 0) {
            	radii[4] = radius;
            	radii[5] = radius;
            }
            if ((corners & 8) != 0) {
            	radii[6] = radius;
            	radii[7] = radius;
            }
        }
        
        return radii;
    }
    
    public static Drawable createLayeredButtonDrawable(int backgroundColor, int corners) {
    	float[] radii = createCornerRadii(corners, 18.0f);
    	RoundRectShape rr = new RoundRectShape(radii, null, null);
    	ShapeDrawable backgroundDraw = new ShapeDrawable(rr);
    	backgroundDraw.getPaint().setStrokeWidth(1.0f);
    	backgroundDraw.getPaint().setColor(backgroundColor);
    	backgroundDraw.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    	
    	// This reuses the same RoundRectShape, so the outline follows exactly the same rounded
    	// edge as the fill.
    	ShapeDrawable strokeDraw = new ShapeDrawable(rr);
    	strokeDraw.getPaint().setColor(0xff95d2fe);
    	strokeDraw.getPaint().setStrokeWidth(1.0f);
    	strokeDraw.getPaint().setStyle(Paint.Style.STROKE);
    	
    	// LayerDrawable draws the layers in array order, so the fixed-color outline is painted
    	// over the fill.
    	return new LayerDrawable(new Drawable[]{
    			backgroundDraw, strokeDraw});
    }
}
