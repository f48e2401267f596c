/*
 * Numeric input item that counts as valid only when its trimmed text has exactly three characters.
 */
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

  public UPItemCVN2(Context context, AttributeSet attrs)
  {
    this(context, attrs, "", "", "");
  }

  public UPItemCVN2(Context context, AttributeSet attrs, String label, String hint, String value)
  {
    super(context, attrs, label, hint, value);
    // 2 is TYPE_CLASS_NUMBER; the empty filter array that follows removes any length limit,
    // leaving length to isValid.
    this.editText.setInputType(2);
    this.editText.setFilters(new InputFilter[] {});
  }

  public UPItemCVN2(Context context, String label, String hint, String value)
  {
    this(context, null, label, hint, value);
  }

  /**
   * " 123 " passes; "12" and "1234" fail.
   */
  public final boolean isValid()
  {
    return 3 == this.editText.getTrimmedText().length();
  }
}
