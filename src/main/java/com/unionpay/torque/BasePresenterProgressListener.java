/*
 * Receives download progress reports, each tagged with a request id and progress value, on behalf
 * of the presenter it was built with.
 */
package com.unionpay.torque;

import com.unionpay.download.ProgressListener;
import com.unionpay.network.model.UPID;

final class BasePresenterProgressListener implements ProgressListener {
	final BasePresenter presenter;
	
	BasePresenterProgressListener(BasePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onProgress(UPID uniqueId, int currentProgress) {
		
	}
	
}
