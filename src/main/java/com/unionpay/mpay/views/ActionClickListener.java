/*
 * Forwards every click on the view it is attached to to the owning PaymentView's handleAction.
 */
package com.unionpay.mpay.views;

import android.view.View;

/** 
 * @ClassName ActionClickListener 
 *
 */
final class ActionClickListener implements View.OnClickListener {
	final PaymentView owner;
	
	ActionClickListener(PaymentView owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onClick(View v) {
    	owner.handleAction();
    }
}
