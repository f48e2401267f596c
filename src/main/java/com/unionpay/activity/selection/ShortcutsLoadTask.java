/*
 * Subclass of ParamRequestTask typed to UPShortcutsRespParam, which run uses as the response
 * class; both callbacks run on the thread that runs the task, before the refresh message.
 */
package com.unionpay.activity.selection;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPShortcutsRespParam;

/**
 * Loads the banner shortcuts into onBannerLoaded; a failure falls back to
 * initWithoutShortcuts.
 */
public final class ShortcutsLoadTask extends ParamRequestTask<UPShortcutsRespParam> {

	public ShortcutsLoadTask(UPActivitySelection selection, UPID requestId,
			String serviceName) {
		super(selection, requestId, serviceName);
	}

	@Override
	public final void onError() {
		selection.initWithoutShortcuts();
	}

	@Override
	public final void onSuccess(UPShortcutsRespParam respParam) {
		selection.onBannerLoaded(respParam);
	}
}
