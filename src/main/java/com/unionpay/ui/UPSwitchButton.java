/*
 * Shows one of two drawables for an on or off state and flips the state on each click, then tells
 * the listener the new state. init applies the image for the current state and registers the view
 * as its own click listener. It may run more than once through the constructor chain and
 * setListener, and each run gives the same result.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.utils.ResourceUtils;

public class UPSwitchButton extends ImageView implements android.view.View.OnClickListener {

    private boolean checked = false;

    private SwitchListener listener = null;

    public UPSwitchButton(Context context) {
        this(context, null);
        init();
    }

    public UPSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public UPSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setChecked(checked);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        listener = null;

        super.onDetachedFromWindow();
    }

    public final void setListener(SwitchListener listener) {
        init();
        this.listener = listener;
    }

    /**
     * The on and off images are looked up by name through ResourceUtils on every change.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        if (checked)
            setImageResource(ResourceUtils
                    .getResourceId("bt_switch_on", "drawable"));
        else
            setImageResource(ResourceUtils.getResourceId("bt_switch_off",
                    "drawable"));
    }

    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the callback, so the listener receives the new value.
        setChecked(!checked);
        if (listener != null)
            listener.onCheckedChanged(this, checked);
    }
}
