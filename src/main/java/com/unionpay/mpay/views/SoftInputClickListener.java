/*
 * On a click, hides the owning PaymentView's error info and the soft keyboard, then submits the
 * input panel's primary and secondary values.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 
 * @ClassName SoftInputClickListener 
 *
 */
final class SoftInputClickListener implements View.OnClickListener {
	final PaymentView owner;
	
	SoftInputClickListener(PaymentView owner) {
		this.owner = owner;
	}
	
	@Override
    public final void onClick(View v) {
    	owner.errorInfo.hide();
    	InputMethodManager imm = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is closed using the owner view's window token, which identifies the window
    	// whose input should close.
    	imm.hideSoftInputFromWindow(owner.getWindowToken(), 0);
    	
    	owner.submitInput(owner.inputPanel.getPrimaryValue(), owner.inputPanel.getSecondaryValue());
    }
}
