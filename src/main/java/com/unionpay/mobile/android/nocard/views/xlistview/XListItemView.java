/*
 * Builds a row in a RelativeLayout: one image pinned left, one pinned right, and a two-text
 * container stretched between them. Instances come from create(), which keeps the context that
 * buildLayout passes to the children. setSize and setWeights only store values that buildLayout
 * reads, so they must come first. The text setters and getters go through textContainer, which is
 * null until buildLayout has run.
 */
package com.unionpay.mobile.android.nocard.views.xlistview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class XListItemView extends RelativeLayout
{
	private Context context;
	private ImageView leftImage;
	private ImageView rightImage;
	private XListTextView textContainer;
	private int width;
	private int height;
	private float leftWeight;
	float rightWeight;

	/**
	 * Only this constructor stores the context field, which buildLayout then hands to each child
	 * view.
	 */
	private XListItemView(Context context)
	{
		this(context, null);
		this.context = context;
	}


	public XListItemView(Context context, AttributeSet attr)
	{
		this(context, attr, 0);
	}

	public XListItemView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}
	
	public static XListItemView create(Context context)
	{
		return new XListItemView(context);
	}
	
	public final ImageView getLeftImage()
	{
		return leftImage;
	}
	
	/**
	 * Returns this for chaining; the size affects only the right image, and only if set before
	 * buildLayout.
	 */
	public final XListItemView setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		return this;
	}
	
	/**
	 * Must precede buildLayout, which passes leftWeight to the text container.
	 */
	public final void setWeights(float leftWeight, float rightWeight)
	{
		this.leftWeight = leftWeight;
		this.rightWeight = rightWeight;
	}
	
	/**
	 * Html.fromHtml parses the text as HTML markup, so tags are rendered and not shown literally.
	 */
	public final void setLeftText(String text)
	{
		textContainer.getLeftTextView().setText(Html.fromHtml(text));
	}
	
	public final ImageView getRightImage()
	{
		return rightImage;
	}
	
	public final void setRightText(String text)
	{
		textContainer.getRightTextView().setText(Html.fromHtml(text));
	}
	
	public final TextView getLeftText()
	{
		return textContainer.getLeftTextView();
	}
	
	public final TextView getRightText()
	{
		return textContainer.getRightTextView();
	}

	public final void buildLayout()
	{
		leftImage = new LeftImageView(this, context);
		// The hash code serves as the view id so that the RIGHT_OF and LEFT_OF rules below can
		// refer to the images; the ids must be set before those rules are built.
		leftImage.setId(leftImage.hashCode());
		RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftLp.leftMargin = 20;
		addView(leftImage, leftLp);

		rightImage = new RightImageView(this, context);
		rightImage.setId(rightImage.hashCode());
		// A zero or negative size falls back to WRAP_CONTENT; setSize(0, 48) gives a wrapped width
		// and a height of 48 px.
		int imageWidth = (width > 0) ? width : LayoutParams.WRAP_CONTENT;
		int imageHeight = (height > 0) ? height : LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightLp.rightMargin = 20;
		addView(rightImage, rightLp);

		textContainer = new XListTextView(this, context, this.leftWeight);
		textContainer.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The text container is added last, once both images have ids, and spans the space between
		// them with raw 20 px side margins.
		textLp.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
		textLp.addRule(RelativeLayout.LEFT_OF, rightImage.getId());
		textLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textLp.rightMargin = 20;
		textLp.leftMargin = 20;
		addView(textContainer, textLp);
	}
}
