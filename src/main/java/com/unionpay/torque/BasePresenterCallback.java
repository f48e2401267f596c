/*
 * Forwards each network result or error, with its request id, unchanged to the presenter it was
 * built with, whose handleResult and handleError pick the request apart.
 */
package com.unionpay.torque;

import com.unionpay.network.NetworkCallback;
import com.unionpay.network.model.UPID;

final class BasePresenterCallback implements NetworkCallback {
	final BasePresenter presenter;
	
	BasePresenterCallback(BasePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onResult(UPID uniqueId, String result) {
		this.presenter.handleResult(uniqueId, result);
	}

	@Override
	public final void onError(UPID uniqueId, String errCode, String errDetail) {
		this.presenter.handleError(uniqueId, errCode, errDetail);
	}
	
}
