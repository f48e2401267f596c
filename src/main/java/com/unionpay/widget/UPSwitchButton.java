/*
 * An image-based on/off toggle that handles its own clicks: each click flips checked, swaps the
 * on/off drawable and passes the new state to OnToggleListener.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.R;

public class UPSwitchButton extends ImageView implements View.OnClickListener{
	
	private boolean checked = false;
	private OnToggleListener listener = null;
	
	public UPSwitchButton(Context context) {
		this(context, null);
		updateImage();
	}

	public UPSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		updateImage();
	}

	public UPSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateImage();
	}
	
	/**
	 * Called by each chained constructor and by setOnSwitchListener; repeating it only reapplies
	 * the current image and the self click listener.
	 */
	private void updateImage() {
		this.setChecked(checked);
		this.setOnClickListener(this);
	}
	
	public final void setOnSwitchListener(OnToggleListener listener) {
		updateImage();
		this.listener = listener;
	}
	
	/**
	 * Programmatic changes update the image but do not notify the listener.
	 */
	public final void setChecked(boolean check) {
		this.checked = check;
		if (this.checked) {
			setImageResource(R.drawable.bt_switch_on);
		} else {
			setImageResource(R.drawable.bt_switch_off);
		}
	}
	
	public final boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
		this.setChecked(!checked);
		if (null != listener) {
			listener.onToggled(checked);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The listener is dropped on detach, so after reattaching, toggles go unreported until
		// setOnSwitchListener is called again.
		listener = null;
		super.onDetachedFromWindow();
	}

}
