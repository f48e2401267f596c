/*
 * Requests shortcuts as UPShortcutsRespParam and hands them to onSelectionLoaded; when the
 * synchronous request yields null, the activity falls back to initWithoutTop instead.
 */
package com.unionpay.activity.selection;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPShortcutsRespParam;

public final class ShortcutsQueryTask extends ParamRequestTask<UPShortcutsRespParam> {

	public ShortcutsQueryTask(UPActivitySelection selection, UPID requestId,
			String serviceName) {
		super(selection, requestId, serviceName);
	}

	@Override
	public final void onError() {
		selection.initWithoutTop();
	}

	@Override
	public final void onSuccess(UPShortcutsRespParam respParam) {
		selection.onSelectionLoaded(respParam);
	}
}
