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

  public UPItemBase(Context paramContext)
  {
    this(paramContext, null);
  }

  public UPItemBase(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, null, null);
  }

  public UPItemBase(Context paramContext, AttributeSet paramAttributeSet, String paramString1, String paramString2)
  {
    super(paramContext, paramAttributeSet);
    setWeightSum(10.0F);
    this.value = paramString2;
    this.labelView = new UPTextView(paramContext);
    this.labelView.setTextAppearance(paramContext, ResourceUtils.getResourceId("UPText.Medium.Black", "style"));
    this.labelView.setId(this.labelView.hashCode());
    this.labelView.setText(paramString1);
    int i = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(0, -2);
    localLayoutParams.weight = 4.0F;
    localLayoutParams.rightMargin = i;
    localLayoutParams.gravity = 16;
    addView(this.labelView, localLayoutParams);
    if (TextUtils.isEmpty(paramString1))
      this.labelView.setVisibility(8);
    setPadding(0, 0, 0, 0);
  }

  public UPItemBase(Context paramContext, String paramString1, String paramString2)
  {
    this(paramContext, null, paramString1, paramString2);
  }

  public final String getValue()
  {
    return this.value;
  }

  public abstract void applyValue(String paramString);

  public abstract Object getResultValue();

  public final void setValue(String paramString)
  {
    this.value = paramString;
  }

  public final String getLabel() {
    return this.labelView.getText().toString();
  }

  public void setLabelText(String text) {
    this.labelView.setText(text);
  }
}
