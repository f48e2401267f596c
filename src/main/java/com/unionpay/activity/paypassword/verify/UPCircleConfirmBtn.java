package com.unionpay.activity.paypassword.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.unionpay.R;

/**
 * The round mark of a choosable row: filled when the row is the chosen one.
 */
public class UPCircleConfirmBtn extends ImageView {

    public UPCircleConfirmBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchosen, so a freshly inflated row never shows as picked.
        setConfirmed(false);
    }

    public void setConfirmed(boolean confirmed) {
        setImageResource(confirmed ? R.drawable.checked_icon_up : R.drawable.checked_icon_down);
    }
}
