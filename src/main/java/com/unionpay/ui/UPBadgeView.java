/*
 * Draws a small badge as a TextView: bold white text on a translucent red rounded background,
 * placed within a FrameLayout by gravity from a position code. The constructor sets margins,
 * padding, colours and fade animations, then either wraps an anchor view in a new FrameLayout or
 * styles itself. Because anchor was just set to null, the constructor always takes the
 * self-styling branch. isShown reports the badge's own flag, not the view's visibility.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * Badge View, which can be attached to any others views, include TabWidgets, in
 * order to display a badge view over a given view such as a small red "1" over
 * an ImageView
 * 
 */
public class UPBadgeView extends TextView
{
	private static final int DEFAULT_COLOR = Color.parseColor("#CCFF0000");
	private Context context;
	private View anchor;
	private int position;
	private int hMargin;
	private int vMargin;
	private int tabIndex;
	private int backgroundColor;
	private ShapeDrawable background;
	/**
	 * Static fields, so each new badge replaces the show and hide animations that all instances
	 * share.
	 */
	private static Animation showAnimation;
	private static Animation hideAnimation;
	private boolean shown;

	public UPBadgeView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public UPBadgeView(Context context, AttributeSet attrs, int defStyle)
	{
		// The byte argument only selects this private overload; it is not read.
		this(context, attrs, defStyle, (byte) 0);
	}

	private UPBadgeView(Context context, AttributeSet attrs, int defStyle,
			byte nil)
	{
		super(context, attrs, defStyle);
		this.context = context;
		this.anchor = null;
		this.tabIndex = 0;
		// Position 2 maps to the top-right corner in applyDefaultStyleToSelf.
		this.position = 2;
		// 5 dp becomes 10 px at a density of 2.0; the vertical margin copies it.
		this.hMargin = dpToPx(5);
		this.vMargin = this.hMargin;
		this.backgroundColor = DEFAULT_COLOR;
		// apply defaults
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);
		this.shown = false;
		// Wrapping needs an anchor; without one the badge can only style itself.
		if (this.anchor != null)
		{
			prepareParentLayoutAsTarget(anchor);
		}
		else
		{
			applyDefaultStyleToSelf();
		}
	}

	/**
	 * Wraps the target (or, for a TabWidget, its tab at the tab index) in a
	 * container and adds this badge to it, hidden.
	 */
	private void prepareParentLayoutAsTarget(View target)
	{
		ViewGroup.LayoutParams params = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);

		// For a TabWidget the container goes inside the tab view at tabIndex, and that tab becomes
		// the anchor.
		if (target instanceof TabWidget)
		{
			// set target to the relevant tab child container
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
			this.anchor = target;
			((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			this.setVisibility(View.GONE);
			container.addView(this);
		}
		else
		{
			// TODO verify that parent is indeed a ViewGroup
			ViewGroup group = (ViewGroup) parent;
			// The container takes the target's index and layout params, so sibling order and
			// sizing stay as they were; the badge starts GONE.
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, params);
			container.addView(target);
			this.setVisibility(View.GONE);
			container.addView(this);
			group.invalidate();
		}
	}

	private void applyDefaultStyleToSelf()
	{
		// A background is built only when none is set, and the cached ShapeDrawable is reused on
		// later calls.
		if (this.getBackground() == null)
		{
			if (background == null)
			{
				// set defaults
				int radius = dpToPx(8);
				// Eight values give the x and y radius for each of the four corners, all
				// dpToPx(8).
				float[] outerRadii = new float[] { radius, radius, radius,
						radius, radius, radius, radius, radius };
				RoundRectShape roundRect = new RoundRectShape(outerRadii, null,
						null);
				ShapeDrawable bg = new ShapeDrawable(roundRect);
				bg.getPaint().setColor(backgroundColor);
				this.background = bg;
			}
			this.setBackgroundDrawable(this.background);
		}
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Codes 1 to 7 pick a corner, centre or side; any other value leaves the default gravity
		// and no margins.
		switch (this.position)
		{
		case 1:
			lps.gravity = Gravity.LEFT | Gravity.TOP;
			lps.setMargins(this.hMargin, this.vMargin, 0, 0);
			break;
		case 2:
			lps.gravity = Gravity.RIGHT | Gravity.TOP;
			lps.setMargins(0, this.vMargin, this.hMargin, 0);
			break;
		case 3:
			lps.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lps.setMargins(this.hMargin, 0, 0, this.vMargin);
			break;
		case 4:
			lps.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lps.setMargins(0, 0, this.hMargin, this.vMargin);
			break;
		case 5:
			lps.gravity = Gravity.CENTER;
			lps.setMargins(0, 0, 0, 0);
			break;
		case 6:
			lps.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			lps.setMargins(0, 0, this.hMargin, 0);
			break;
		case 7:
			lps.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			lps.setMargins(this.hMargin, 0, 0, 0);
			break;
		}
		this.setLayoutParams(lps);
		setVisibility(View.VISIBLE);
		// This flag, not the visibility, is what isShown returns.
		this.shown = true;
	}

	private int dpToPx(int dp)
	{
		// The cast drops the fraction: 5 dp at density 1.5 is 7.5, giving 7 px.
		int pixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources()
						.getDisplayMetrics());

		return pixels;
	}

	@Override
	public boolean isShown()
	{
		return this.shown;
	}
}
