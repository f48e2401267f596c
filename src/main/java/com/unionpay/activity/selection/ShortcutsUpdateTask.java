/*
 * Fetches recommended shortcuts as UPShortcutsRespParam: a non-null response reaches
 * onRecommendedLoaded, a null one triggers initWithOutRecommended, and ParamRequestTask sends the
 * refresh message afterwards in both cases.
 */
package com.unionpay.activity.selection;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPShortcutsRespParam;

public final class ShortcutsUpdateTask extends ParamRequestTask<UPShortcutsRespParam> {

	public ShortcutsUpdateTask(UPActivitySelection selection, UPID requestId,
			String serviceName) {
		super(selection, requestId, serviceName);
	}

	@Override
	public final void onError() {
		selection.initWithOutRecommended();
	}

	@Override
	public final void onSuccess(UPShortcutsRespParam respParam) {
		selection.onRecommendedLoaded(respParam);
	}
}
