/*
 * Selector row that shows one entry of a CardItem array and reports the selected value. The label
 * is hidden and the text view is widened to the full weight sum; the row is enabled only when
 * there is more than one option. applyValue picks the entry whose value matches, getText and
 * getResultValue return that value, and onValueChanged changes only the shown text.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

public class UPItemBillDownSelector extends UPItemText
{
  int selectedIndex;
  String defaultValue;
  String selectedValue;
  BillSelectionListener selectionListener;
  CardItem[] options;
  ChoiceDialog picker;
  View.OnClickListener itemClickListener = new BillDownItemClickHandler(this);
  private View.OnClickListener clickListener = new BillDownItemTapHandler(this);
  String label;

  public UPItemBillDownSelector(Context context, AttributeSet attrs)
  {
    this(context, attrs, null, null, null);
  }

  private UPItemBillDownSelector(Context context, AttributeSet attrs, String label, String value, CardItem[] options)
  {
    super(context, attrs, label, value);
    setOnClickListener(this.clickListener);
    this.textView.setGravity(16);
    this.textView.setSingleLine();
    this.options = options;
    // Null, empty or single-entry arrays leave nothing to choose, so the row is disabled.
    if ((options != null) && (1 < options.length))
      setEnabled(true);
    else
      setEnabled(false);
    setBackgroundResource(ResourceUtils.getResourceId("bg_select_down", "drawable"));
    this.labelView.setVisibility(8);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.textView.getLayoutParams();
    // 10 is the full weight sum of UPItemBase, so with the label gone the text spans the row.
    layoutParams.weight = 10.0F;
    this.textView.setLayoutParams(layoutParams);
    setPadding(getPaddingLeft(), 0, 0, 0);
    // Remains null when there are no options.
    if ((this.options != null) && (this.options.length > 0))
      this.defaultValue = this.options[0].defaultValue;
  }

  public UPItemBillDownSelector(Context context, String label, String value, CardItem[] options)
  {
    this(context, null, label, value, options);
  }

  public final String getDefaultValue()
  {
    return this.defaultValue;
  }

  public final String getText()
  {
    return this.selectedValue;
  }

  public final void setSelectionListener(BillSelectionListener selectionListener)
  {
    this.selectionListener = selectionListener;
  }

  protected void onDetachedFromWindow()
  {
    this.selectionListener = null;
    this.picker = null;
    super.onDetachedFromWindow();
  }

  /**
   * Case-insensitive match: with option values "A" and "b", applyValue("B") sets index 1 and
   * stores "B" as passed, not the option's "b". No match, or null options, leaves the previous
   * selection.
   */
  public final void applyValue(String value) {
    CardItem[] arrayOfCardItem = this.options;
    if (arrayOfCardItem == null)
      return;
    int i = 0;
    for (CardItem localCardItem : arrayOfCardItem)
    {
      if (localCardItem.value.equalsIgnoreCase(value))
      {
        this.selectedIndex = i;
        this.selectedValue = value;
        // Shows the option's text, falling back to its label when the text is empty.
        this.textView.setText(TextUtils.isEmpty(localCardItem.text) ? localCardItem.label : localCardItem.text);
        break;
      }
      i++;
    }
  }

  public final Object getResultValue()
  {
    return this.selectedValue;
  }

  public final void onValueChanged(String s)
  {
    TextView textview = textView;
    String s1;
    if(TextUtils.isEmpty(s))
      s1 = "";
    else
      s1 = s;
    textview.setText(s1);
  }
}
