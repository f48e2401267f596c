/*
 * Relays the vendor service's answers into the waiting VendorServiceTask. Results pass through
 * unchanged, while errors become a Bundle holding resultCode and errorDesc, without the error
 * code.
 */
package com.unionpay.tsm.ese;

import android.os.Bundle;

import com.unionpay.tsm.vendorservice.IVendorTsmCallback;

final class VendorCallback extends IVendorTsmCallback.Stub {
	final VendorServiceTask task;

	VendorCallback(VendorServiceTask task) {
		this.task = task;
	}

	@Override
	public final void onError(String errorCode, String errorDesc) {
		Bundle result = new Bundle();
		result.putString("resultCode", "0001");
		result.putString("errorDesc", errorDesc);
		this.task.finish(result);
	}

	@Override
	public final void onResult(Bundle result) {
		this.task.finish(result);
	}
}
