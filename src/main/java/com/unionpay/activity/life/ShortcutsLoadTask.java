/*
 * Fetches shortcuts with a blocking request on whichever thread runs it, hands the response to the
 * activity's doShortcutsResponse and then asks the activity to refresh. Nothing happens when the
 * response is null.
 */
package com.unionpay.activity.life;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPShortcutsRespParam;

/**
 * downloading the data from server syncly, according to <code>url</code> and
 * <code>id</code> of the task.
 * 
 */
public final class ShortcutsLoadTask implements Runnable {
	private UPID upid;
	private String url;
	final UPActivityLife activity;

	public ShortcutsLoadTask(UPActivityLife activity, UPID upid, String url) {
		this.activity = activity;
		this.upid = upid;
		this.url = url;
	}

	@Override
	public void run() {
		UPShortcutsRespParam resParam = activity.sendRequestSyncFlag(upid, url,
				UPShortcutsRespParam.class, false);
		if (null != resParam) {
			activity.doShortcutsResponse(resParam);
			activity.sendRefreshMessage();
		}
	}

}
