package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.utils.ResourceUtils;

public class UPNumberPicker extends LinearLayout
{
    int downArrowId;
    NumberPickerListener listener;
    int upArrowId;
    private UPTextView valueView;

    private View.OnClickListener arrowClickListener = new NumberPickerClickHandler(this);

    public UPNumberPicker(Context paramContext)
    {
        this(paramContext, null);
    }

    public UPNumberPicker(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        setOrientation(LinearLayout.VERTICAL);
        int i = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_18", "dimen"));
        ImageView localImageView1 = new ImageView(paramContext);
        this.upArrowId = localImageView1.hashCode();
        localImageView1.setId(this.upArrowId);
        localImageView1.setScaleType(ImageView.ScaleType.CENTER);
        localImageView1.setImageResource(ResourceUtils.getResourceId("btn_up_arrow", "drawable"));
        localImageView1.setPadding(0, i, 0, i);
        addView(localImageView1, new LinearLayout.LayoutParams(-1, -2));
        localImageView1.setOnClickListener(this.arrowClickListener);
        this.valueView = new UPTextView(paramContext);
        this.valueView.setGravity(17);
        this.valueView.setTextAppearance(paramContext, ResourceUtils.getResourceId("UPText.Large.Black", "style"));
        addView(this.valueView, new LinearLayout.LayoutParams(-1, -2));
        ImageView localImageView2 = new ImageView(paramContext);
        this.downArrowId = localImageView2.hashCode();
        localImageView2.setId(this.downArrowId);
        localImageView2.setScaleType(ImageView.ScaleType.CENTER);
        localImageView2.setImageResource(ResourceUtils.getResourceId("btn_down_arrow", "drawable"));
        localImageView2.setPadding(0, i, 0, i);
        addView(localImageView2, new LinearLayout.LayoutParams(-1, -2));
        localImageView2.setOnClickListener(this.arrowClickListener);
    }

    public final void setValue(int paramInt)
    {
        UPTextView localUPTextView = this.valueView;
        // Single digits get a leading zero
        String str = paramInt < 10 ? "0" + paramInt : "" + paramInt;
        localUPTextView.setText(str);
    }

    public final void setListener(NumberPickerListener paramNumberPickerListener)
    {
        this.listener = paramNumberPickerListener;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        this.listener = null;
        super.onDetachedFromWindow();
    }
}
