/*
 * Base for the selection activity's background requests. run sends one synchronous request,
 * dispatches a null result to onError or a non-null one to onSuccess, and in either case sends a
 * refresh message afterwards. On success the request id and service name are first recorded in the
 * activity's shared responseErrors map.
 */
package com.unionpay.activity.selection;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPRespParam;

import java.lang.reflect.ParameterizedType;

public abstract class ParamRequestTask<T extends UPRespParam> implements
		Runnable {

	private UPID requestId;
	private String serviceName;
	final UPActivitySelection selection;

	public ParamRequestTask(UPActivitySelection selection, UPID requestId,
			String serviceName) {
		this.selection = selection;
		this.requestId = requestId;
		this.serviceName = serviceName;
	}

	// the response class is taken from the subclass's type argument
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// The cast needs a direct subclass with a concrete type argument, as all five tasks in
		// this package are; otherwise getGenericSuperclass is not a ParameterizedType and run
		// throws ClassCastException.
		UPRespParam respParam = selection.sendRequestSyncFlag(
				requestId,
				serviceName,
				(Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
						.getActualTypeArguments()[0], false);
		if (respParam == null) {
			onError();
		} else {
			selection.responseErrors.put(requestId.getID(), serviceName);
			onSuccess((T) respParam);
		}
		selection.sendRefreshMessage();
	}

	public abstract void onSuccess(T respParam);

	public abstract void onError();
}
