/*
 * Follows the same flow as ShortcutsLoadTask but passes the result to refreshShortcuts: a blocking
 * request on the calling thread, then a refresh message. Nothing happens when the response is
 * null.
 */
package com.unionpay.activity.life;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPShortcutsRespParam;

/**
 * updating the data syncly according to <code>id</code> and <code>url</code> 
 * from server.
 * 
 */
public final class ShortcutsRefreshTask implements Runnable {
	private UPID upid;
	private String url;
	final UPActivityLife activity;

	public ShortcutsRefreshTask(UPActivityLife activity, UPID upid, String url) {
		this.activity = activity;
		this.upid = upid;
		this.url = url;
	}

	@Override
	public void run() {
		UPShortcutsRespParam resParam = activity.sendRequestSyncFlag(upid, url,
				UPShortcutsRespParam.class, false);
		if (null != resParam) {
			activity.refreshShortcuts(resParam);
			activity.sendRefreshMessage();
		}
	}
}
