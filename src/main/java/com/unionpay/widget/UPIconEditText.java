/*
 * Adds a right-aligned, vertically centred icon to the UPEditText field and moves the inherited
 * clearButton just left of it. Icon clicks go to every listener added with addIconClickListener,
 * and those listeners are dropped when the view is detached.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;

import java.util.ArrayList;

public class UPIconEditText extends UPEditText {
	ArrayList<View.OnClickListener> clickListeners = new ArrayList();
	private ImageView iconView;

	public UPIconEditText(Context context) {
		this(context, null, 0);
	}

	public UPIconEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UPIconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setPadding(0, 0, 0, 0);

		// The id comes from the hash code so the clear button's LEFT_OF rule can point at the
		// icon.
		this.iconView = new ImageView(this.context);
		this.iconView.setId(this.iconView.hashCode());

		// clickHandler is a field initializer, so it is already set here, once the superclass
		// constructor has returned.
		this.iconView.setOnClickListener(this.clickHandler);
		this.iconView.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams contactsParams = new RelativeLayout.LayoutParams(-2, -2);
		// 0x0b is ALIGN_PARENT_RIGHT and 0xf is CENTER_VERTICAL; -1 means TRUE.
		contactsParams.addRule(0x0b, -1);
		contactsParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.padding_30);
		contactsParams.addRule( 0xf, -1);
		addView(this.iconView, contactsParams);

		RelativeLayout.LayoutParams eraseParams = new RelativeLayout.LayoutParams(-2, -2);
		eraseParams.addRule(RelativeLayout.LEFT_OF, this.iconView.getId());
		eraseParams.addRule(0xf, -1);
		eraseParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.padding_12);
		clearButton.setLayoutParams(eraseParams);
	}

	public final void addIconClickListener(View.OnClickListener l) {
		this.clickListeners.add(l);
	}

	public final void setContactsIcon() {
		this.iconView.setImageResource(R.drawable.btn_contacts);
	}

	protected void onDetachedFromWindow() {
		this.clickListeners.clear();
		super.onDetachedFromWindow();
	}

	private View.OnClickListener clickHandler = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			for (View.OnClickListener l : UPIconEditText.this.clickListeners)
				l.onClick(v);
		}
	};
}
