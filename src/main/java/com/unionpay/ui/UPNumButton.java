/*
 * Button made of a centred main text with a badge text anchored to its right edge at the top of
 * the layout. Text, size, colour and background setters all forward to the main text.
 * setBadgeCount chooses between the dot and badge drawables stored earlier, so those drawables
 * must be set before the count for them to show. Clickable and enabled states go to the main text,
 * whose clicks go to a NumButtonClickHandler built with this button. setOnClickListener only
 * stores the listener in a field.
 */
package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class UPNumButton extends RelativeLayout
{
    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * context used to create mainText.
     */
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
        // RelativeLayout rules refer to views by id, so the main text gets one from its hashCode
        // for the badge's ALIGN_RIGHT rule.
        this.mainText.setId(this.mainText.hashCode());
        // 17 is Gravity.CENTER.
        this.mainText.setGravity(17);
        this.mainText.setOnClickListener(this.clickHandler);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT; -1 is TRUE.
        lp.addRule(13, -1);
        addView(this.mainText, lp);
        this.badgeText = new UPTextView(this.context);
        this.badgeText.setGravity(17);
        RelativeLayout.LayoutParams paramsBadge = new RelativeLayout.LayoutParams(
                -2, -2);
        // Rule 10 is ALIGN_PARENT_TOP; rule 7 (ALIGN_RIGHT) lines the badge up with the main
        // text's right edge.
        paramsBadge.addRule(10, -1);
        paramsBadge.addRule(7, this.mainText.getId());
        addView(this.badgeText, paramsBadge);
        // 8 is GONE; the badge stays hidden until setBadgeCount is given a non-zero count.
        this.badgeText.setVisibility(8);
    }

    public final void setMinimumEms()
    {
        this.mainText.setMinEms(4);
    }

    public final void setBackgroundRes(int resId)
    {
        this.mainText.setBackgroundResource(resId);
    }

    public final void setTextColor(ColorStateList colors)
    {
        this.mainText.setTextColor(colors);
    }

    public final void setBadgeBackground(Drawable drawable)
    {
        // Only stored; it is applied on the next call to setBadgeCount with a count other than -1
        // or 0.
        this.badgeBackground = drawable;
    }

    public final void setTextLayoutParams(RelativeLayout.LayoutParams params)
    {
        this.mainText.setLayoutParams(params);
    }

    public final void setText(CharSequence text)
    {
        this.mainText.setText(text);
    }

    public final RelativeLayout.LayoutParams getTextLayoutParams()
    {
        return (RelativeLayout.LayoutParams)this.mainText.getLayoutParams();
    }

    /**
     * Unit 0 is COMPLEX_UNIT_PX, so the size is in raw pixels.
     */
    public final void setTextSize(int size)
    {
        this.mainText.setTextSize(0, size);
    }

    public final void setDotBackground(Drawable drawable)
    {
        // Only stored; it is applied when setBadgeCount receives -1.
        this.dotBackground = drawable;
    }

    // -1 shows a plain dot, 0 hides the badge, counts above 99 show "99+"
    public final void setBadgeCount(int count)
    {
        // For example, 150 shows "99+" and 42 shows "42". Any other negative value also takes the
        // count branch and shows its number as text.
        if (-1 == count)
        {
            this.badgeText.setBackgroundDrawable(this.dotBackground);
            this.badgeText.setText("");
            this.badgeText.setVisibility(0);
        }
        else if (count == 0)
        {
            this.badgeText.setVisibility(8);
        }
        else
        {
            this.badgeText.setBackgroundDrawable(this.badgeBackground);
            if (99 < count)
            {
                this.badgeText.setText("99+");
                this.badgeText.setVisibility(0);
            }
            else
            {
                this.badgeText.setText(String.valueOf(count));
                this.badgeText.setVisibility(0);
            }
        }
    }

    public final void setBadgeTextColor(int color)
    {
        this.badgeText.setTextColor(color);
    }

    public final void setBadgeTextSize(int size)
    {
        this.badgeText.setTextSize(0, size);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Clears the field reference captured at construction; the child views keep their own
        // context.
        this.context = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setClickable(boolean clickable)
    {
        // Applies to the main text only, not to this layout.
        this.mainText.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.mainText.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // The listener is stored in a package-visible field instead of being passed to super, so
        // the layout itself gets no click listener.
        this.clickListener = listener;
    }
}
