/*
 * Relies on ParamRequestTask for the request: the type argument selects UPShortcutsRespParam as
 * the response class, a successful response is recorded in responseErrors before the callback, and
 * a refresh message follows either outcome.
 */
package com.unionpay.activity.selection;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPShortcutsRespParam;

/**
 * Loads the top four shortcuts into onTopFourLoaded; a failure falls back to initWithOutFirstFour.
 */
public final class ShortcutsRefreshTask extends ParamRequestTask<UPShortcutsRespParam> {

	public ShortcutsRefreshTask(UPActivitySelection selection, UPID requestId,
			String serviceName) {
		super(selection, requestId, serviceName);
	}

	@Override
	public final void onError() {
		selection.initWithOutFirstFour();
	}

	@Override
	public final void onSuccess(UPShortcutsRespParam respParam) {
		selection.onTopFourLoaded(respParam);
	}
}
