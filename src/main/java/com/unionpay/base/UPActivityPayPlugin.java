package com.unionpay.base;

import android.content.Intent;

import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;

/**
 * Screens that pay an order (a "tn" from the server) through the pay plug-in. Its answer comes
 * back as onPayResult and then onPaySuccess, onPayCancel or onPayError.
 */
public abstract class UPActivityPayPlugin extends UPActivityBase {

	private static final int REQUEST_PAY = 10;

	private String payingTn;

	private boolean payCancelled;

	private Intent payIntent(String tn) {
		payingTn = tn;
		payCancelled = false;
		Intent intent = new Intent().setClassName(this, "com.unionpay.uppay.PayActivity");
		intent.putExtra("paydata", tn);
		intent.putExtra("ex_mode", IJniInterface.getPayPluginMode());
		return intent;
	}

	/** Pays the order, with the progress dialog up until the plug-in answers. */
	public final void startPay(String tn) {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		startPayQuiet(tn);
	}

	/** Pays the order without a progress dialog. */
	public final void startPayQuiet(String tn) {
		startActivityForResult(payIntent(tn), REQUEST_PAY);
	}

	/** Pays a bill's order; a quick-pay bill ("1") goes without the progress dialog. */
	public final void startBillPay(String tn, String quickPay) {
		if ("1".equals(quickPay)) {
			startPayQuiet(tn);
		} else {
			startPay(tn);
		}
	}

	public final boolean isPayPluginInstalled() {
		return getPackageManager().resolveActivity(
				new Intent().setClassName(this, "com.unionpay.uppay.PayActivity"), 0) != null;
	}

	public final void closePayPlugin() {
		finishActivity(REQUEST_PAY);
	}

	/** The user gave up the payment. */
	protected final void doCancel() {
		payCancelled = true;
		closePayPlugin();
		onPayCancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PAY) {
			return;
		}
		dismissDialogs();
		if (payCancelled) {
			payCancelled = false;
			return;
		}
		onPayResult(payingTn);
		String result = data == null ? null : data.getStringExtra("pay_result");
		if ("success".equals(result)) {
			onPaySuccess();
		} else if ("cancel".equals(result)) {
			onPayCancel();
		} else {
			onPayError(result == null ? "30002" : result);
		}
	}

	protected void onPayResult(String tn) {
	}

	protected void onPaySuccess() {
	}

	protected void onPayCancel() {
	}

	protected void onPayError(String error) {
	}
}
