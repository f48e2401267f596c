/*
 * Loads the main selection coupons through ParamRequestTask: a response obtained as
 * UPMainSelCouponRespParam goes to onCouponLoaded, while a null response makes the activity fall
 * back to initWithoutCoupon. Both callbacks run on the task's thread before the refresh message is
 * sent.
 */
package com.unionpay.activity.selection;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPMainSelCouponRespParam;
import com.unionpay.network.model.resp.UPRespParam;

public final class MainCouponTask extends ParamRequestTask<UPMainSelCouponRespParam> {

	public MainCouponTask(UPActivitySelection selection, UPID requestId,
			String serviceName) {
		super(selection, requestId, serviceName);
	}

	@Override
	public final void onError() {
		selection.initWithoutCoupon();
	}

	@Override
	public final void onSuccess(UPMainSelCouponRespParam respParam) {
		selection.onCouponLoaded(respParam);
	}
}
