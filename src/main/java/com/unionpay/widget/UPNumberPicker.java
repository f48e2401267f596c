/*
 * Vertical column of an up arrow, a value text and a down arrow. Both arrows share a
 * NumberPickerClickHandler built with this picker. The arrow ids and the RollListener are kept in
 * package-visible fields, where that handler can reach them. setValue formats the number for
 * display, and the listener is dropped on detach.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;

public class UPNumberPicker extends LinearLayout
{
    int downArrowId;
    RollListener listener;
    int upArrowId;
    private UPTextView valueView;

    private View.OnClickListener arrowClickListener = new NumberPickerClickHandler(this);

    public UPNumberPicker(Context context)
    {
        this(context, null);
    }

    public UPNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // The same vertical padding goes above and below each arrow image.
        int i = getResources().getDimensionPixelSize(R.dimen.padding_18);
        ImageView localImageView1 = new ImageView(context);
        // The id comes from the view's hashCode and is also stored, so a click on this arrow can
        // be matched against upArrowId.
        this.upArrowId = localImageView1.hashCode();
        localImageView1.setId(this.upArrowId);
        localImageView1.setScaleType(ImageView.ScaleType.CENTER);
        localImageView1.setImageResource(R.drawable.btn_up_arrow);
        localImageView1.setPadding(0, i, 0, i);
        addView(localImageView1, new LinearLayout.LayoutParams(-1, -2));
        localImageView1.setOnClickListener(this.arrowClickListener);
        this.valueView = new UPTextView(context);
        this.valueView.setGravity(17);
        this.valueView.setTextAppearance(context, R.style.UPText_Large_Black);
        addView(this.valueView, new LinearLayout.LayoutParams(-1, -2));
        ImageView localImageView2 = new ImageView(context);
        this.downArrowId = localImageView2.hashCode();
        localImageView2.setId(this.downArrowId);
        localImageView2.setScaleType(ImageView.ScaleType.CENTER);
        localImageView2.setImageResource(R.drawable.btn_down_arrow);
        localImageView2.setPadding(0, i, 0, i);
        addView(localImageView2, new LinearLayout.LayoutParams(-1, -2));
        localImageView2.setOnClickListener(this.arrowClickListener);
    }

    public final void setValue(int value)
    {
        // Single digits get a leading zero
        String str = value < 10 ? "0" + value : "" + value;
        this.valueView.setText(str);
    }

    public final void setListener(RollListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // After re-attachment, setListener must be called again for arrow clicks to reach a
        // listener.
        this.listener = null;
        super.onDetachedFromWindow();
    }
}
