/*
 * Handles the page's addBankCard action by chaining native screens: login if needed, then a
 * verification delegate, then the add-card screen. The final outcome is reported through the
 * callback saved in execute. onActivityResult moves the chain on by request code: 101 after login,
 * 108 to continue to add-card, and 123 when adding ends.
 */
package com.unionpay.cordova;

import android.content.Intent;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.activity.card.UPActivityCardRules.BindCardType;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.data.UPDataEngine;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;

public class UPWebBankCard extends UPCordovaPlugin {

	/**
	 * Set by each addBankCard call and answered later in onActivityResult; a new call replaces one
	 * that is still unanswered.
	 */
	private CallbackContext callbackContext;

	private void verifyAndAddCard() {
		// Delegate code 1 returns whether the add-card screen may open now; when it is false,
		// nothing is reported here.
		if ((Boolean) mWebActivity.callDelegate(1,
			new Object[] { Integer.valueOf(1) })) {
			startAddCardActivity();
		}
	}

	private void startAddCardActivity() {
		Intent intent = new Intent(mWebActivity, UPActivityAddCard.class);
		intent.putExtra("type", BindCardType.ADD);
		mWebActivity.startActivityForResult(this, intent, 123);
	}

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		boolean isSuccess = false;

		if ("addBankCard".equalsIgnoreCase(action)) {
			this.callbackContext = callbackContext;

			if (!UPDataEngine.getInstance(mWebActivity).isUserLoggedIn()) {
				Intent intent = new Intent(mWebActivity, UPActivityLogin.class);
				intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
				startActivityForResult(this, intent, 101);
				mWebActivity.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
			}
			else {
				verifyAndAddCard();
			}

			// Keeps the callback open; the real result comes from onActivityResult.
			sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
			isSuccess = true;
		}

		return isSuccess;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		switch (requestCode) {
			case 101:
				// Login reports success as 100; any other result fails the call.
				if (100 == resultCode) {
					verifyAndAddCard();
				}
				else {
					sendResult(callbackContext, PluginResult.Status.ERROR, false);
				}
				break;
			case 123: // add card finish
				// -1 is Activity.RESULT_OK.
				PluginResult.Status status = -1 == resultCode ? PluginResult.Status.OK : PluginResult.Status.ERROR;
				sendResult(callbackContext, status, false);
				break;
			case 108:
				if (-1 == resultCode) {
					startAddCardActivity();
				}
				else {
					sendResult(callbackContext, PluginResult.Status.ERROR, false);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
