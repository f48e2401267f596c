/*
 * Base row for labelled items: a horizontal LinearLayout with weight sum 10 whose first child is a
 * label of weight 4, leaving 6 for what subclasses add. Subclasses define how a value string is
 * shown (applyValue) and read back (getResultValue).
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.unionpay.utils.ResourceUtils;

public abstract class UPItemBase extends LinearLayout
{
  protected UPTextView labelView;
  protected String value;

  public UPItemBase(Context context)
  {
    this(context, null);
  }

  public UPItemBase(Context context, AttributeSet attrs)
  {
    this(context, attrs, null, null);
  }

  public UPItemBase(Context context, AttributeSet attrs, String label, String value)
  {
    super(context, attrs);
    setWeightSum(10.0F);
    this.value = value;
    this.labelView = new UPTextView(context);
    this.labelView.setTextAppearance(context, ResourceUtils.getResourceId("UPText.Medium.Black", "style"));
    this.labelView.setId(this.labelView.hashCode());
    this.labelView.setText(label);
    int i = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
    // Width 0 lets the weight decide, so on a 1000 px row the label's share is 4/10 of the space
    // left after margins, about 400 px.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(0, -2);
    localLayoutParams.weight = 4.0F;
    localLayoutParams.rightMargin = i;
    localLayoutParams.gravity = 16;
    addView(this.labelView, localLayoutParams);
    // A null or empty label is GONE, but the weight sum stays 10, so its share stays empty unless
    // subclasses raise their own weights.
    if (TextUtils.isEmpty(label))
      this.labelView.setVisibility(8);
    setPadding(0, 0, 0, 0);
  }

  public UPItemBase(Context context, String label, String value)
  {
    this(context, null, label, value);
  }

  public final String getValue()
  {
    return this.value;
  }

  public abstract void applyValue(String value);

  public abstract Object getResultValue();

  /**
   * Only stores the string; nothing on screen changes.
   */
  public final void setValue(String value)
  {
    this.value = value;
  }

  public final String getLabel() {
    return this.labelView.getText().toString();
  }

  public void setLabelText(String text) {
    this.labelView.setText(text);
  }
}
