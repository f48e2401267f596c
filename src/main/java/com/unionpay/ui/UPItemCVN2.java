package com.unionpay.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

public class UPItemCVN2 extends UPItemTextInput
{
  public UPItemCVN2(Context context)
  {
    this(context, null);
  }

  public UPItemCVN2(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, "", "", "");
  }

  public UPItemCVN2(Context paramContext, AttributeSet paramAttributeSet, String paramString1, String paramString2, String paramString3)
  {
    super(paramContext, paramAttributeSet, paramString1, paramString2, paramString3);
    this.editText.setInputType(2);
    this.editText.setFilters(new InputFilter[] {});
  }

  public UPItemCVN2(Context context, String text1, String text2, String text3)
  {
    this(context, null, text1, text2, text3);
  }

  public final boolean isValid()
  {
    return 3 == this.editText.getTrimmedText().length();
  }
}
