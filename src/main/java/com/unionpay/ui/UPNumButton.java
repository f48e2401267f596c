package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class UPNumButton extends RelativeLayout
{
    private Context context = getContext();
    private Drawable badgeBackground = null;
    private Drawable dotBackground = null;
    View.OnClickListener clickListener = null;
    private View.OnClickListener clickHandler = new NumButtonClickHandler(this);
    private UPTextView mainText = new UPTextView(this.context);
    private UPTextView badgeText;

    public UPNumButton(Context context)
    {
        this(context, null);
    }

    public UPNumButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UPNumButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mainText.setId(this.mainText.hashCode());
        this.mainText.setGravity(17);
        this.mainText.setOnClickListener(this.clickHandler);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(13, -1);
        addView(this.mainText, lp);
        this.badgeText = new UPTextView(this.context);
        this.badgeText.setGravity(17);
        RelativeLayout.LayoutParams paramsBadge = new RelativeLayout.LayoutParams(
                -2, -2);
        paramsBadge.addRule(10, -1);
        paramsBadge.addRule(7, this.mainText.getId());
        addView(this.badgeText, paramsBadge);
        this.badgeText.setVisibility(8);
    }

    public final void setMinimumEms()
    {
        this.mainText.setMinEms(4);
    }

    public final void setBackgroundRes(int paramInt)
    {
        this.mainText.setBackgroundResource(paramInt);
    }

    public final void setTextColor(ColorStateList paramColorStateList)
    {
        this.mainText.setTextColor(paramColorStateList);
    }

    public final void setBadgeBackground(Drawable paramDrawable)
    {
        this.badgeBackground = paramDrawable;
    }

    public final void setTextLayoutParams(RelativeLayout.LayoutParams paramLayoutParams)
    {
        this.mainText.setLayoutParams(paramLayoutParams);
    }

    public final void setText(CharSequence paramCharSequence)
    {
        this.mainText.setText(paramCharSequence);
    }

    public final RelativeLayout.LayoutParams getTextLayoutParams()
    {
        return (RelativeLayout.LayoutParams)this.mainText.getLayoutParams();
    }

    public final void setTextSize(int paramInt)
    {
        this.mainText.setTextSize(0, paramInt);
    }

    public final void setDotBackground(Drawable paramDrawable)
    {
        this.dotBackground = paramDrawable;
    }

    // -1 shows a plain dot, 0 hides the badge, counts above 99 show "99+"
    public final void setBadgeCount(int paramInt)
    {
        if (-1 == paramInt)
        {
            this.badgeText.setBackgroundDrawable(this.dotBackground);
            this.badgeText.setText("");
            this.badgeText.setVisibility(0);
        }
        else if (paramInt == 0)
        {
            this.badgeText.setVisibility(8);
        }
        else
        {
            this.badgeText.setBackgroundDrawable(this.badgeBackground);
            if (99 < paramInt)
            {
                this.badgeText.setText("99+");
                this.badgeText.setVisibility(0);
            }
            else
            {
                this.badgeText.setText(String.valueOf(paramInt));
                this.badgeText.setVisibility(0);
            }
        }
    }

    public final void setBadgeTextColor(int paramInt)
    {
        this.badgeText.setTextColor(paramInt);
    }

    public final void setBadgeTextSize(int paramInt)
    {
        this.badgeText.setTextSize(0, paramInt);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        this.mainText.setOnClickListener(null);
        this.clickListener = null;
        this.context = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setClickable(boolean paramBoolean)
    {
        this.mainText.setClickable(paramBoolean);
    }

    @Override
    public void setEnabled(boolean paramBoolean)
    {
        this.mainText.setEnabled(paramBoolean);
    }

    @Override
    public void setOnClickListener(View.OnClickListener paramOnClickListener)
    {
        this.clickListener = paramOnClickListener;
    }
}
