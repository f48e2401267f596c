/*
 * Extends the text box with an icon at its right edge: the icon takes the right-aligned spot and
 * the inherited clear button moves to its left, so the order becomes text, clear button, icon.
 * Icon clicks go to a handler built with this widget, and the icon listener list is emptied on
 * detach.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.utils.ResourceUtils;

import java.util.ArrayList;

public class UPIconEditText extends UPEditText {
  ArrayList<View.OnClickListener> iconClickListeners = new ArrayList();
  private View.OnClickListener iconClickListener = new IconClickHandler(this);
  private ImageView iconView;

  public UPIconEditText(Context context) {
    this(context, null);
  }

  public UPIconEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UPIconEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setPadding(0, 0, 0, 0);
    this.iconView = new ImageView(context);
    this.iconView.setId(this.iconView.hashCode());
    this.iconView.setOnClickListener(this.iconClickListener);
    this.iconView.setPadding(0, 0, 0, 0);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams1.addRule(11, -1);
    localLayoutParams1.addRule(15, -1);
    addView(this.iconView, localLayoutParams1);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams2.addRule(0, this.iconView.getId());
    localLayoutParams2.addRule(15, -1);
    localLayoutParams2.rightMargin = context.getResources()
        .getDimensionPixelSize(ResourceUtils.getResourceId("padding_12", "dimen"));
    // Replaces the superclass params, dropping its align-right rule and padding_14 margin.
    this.clearButton.setLayoutParams(localLayoutParams2);
  }

  public final void addIconClickListener(View.OnClickListener clickListener) {
    this.iconClickListeners.add(clickListener);
  }

  public final void setIconResource() {
    // A literal resource id rather than a ResourceUtils lookup; the icon shows no image until this
    // is called.
    this.iconView.setImageResource(2130837618);
  }

  protected void onDetachedFromWindow() {
    // Listeners added before detach are gone afterwards and must be re-added.
    this.iconClickListeners.clear();
    super.onDetachedFromWindow();
  }
}
