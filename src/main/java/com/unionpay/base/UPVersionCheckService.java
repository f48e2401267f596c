package com.unionpay.base;

import android.content.Intent;
import android.os.IBinder;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUpdateInfo;
import com.unionpay.network.model.req.UPCheckSysVersionReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCheckVersionRespParam;
import com.unionpay.utils.UPUtils;

/**
 * Asks the server (sys.checkVersion) whether a newer client exists and, when one does and the
 * starter wants it, broadcasts com.unionpay.NEWVERSION with the update for the main page.
 */
public class UPVersionCheckService extends UPServiceBase {

	/** Folder of the images that the checks fetch for the welcome and guide pages. */
	public static final String welcomeDir = UPUtils.getWorkFolder(UPUtils.Path.DATA) + "/welcome/";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent there is no flag or notify choice to send, so the service stops without a
		// request.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		UPCheckSysVersionReqParam param = new UPCheckSysVersionReqParam(null, intent.getStringExtra("flag"));
		// The notify choice travels in the UPID's data so handleResponse can read it back. It
		// defaults to true when the extra is absent.
		sendRequest(new UPID(70, Boolean.valueOf(intent.getBooleanExtra("notify", true))),
				new UPRequest<UPCheckSysVersionReqParam>("sys.checkVersion", param));
		return START_NOT_STICKY;
	}

	@Override
	public void handleResponse(UPID upid, String result) {
		UPCheckVersionRespParam resp = parseResponse(upid, result, UPCheckVersionRespParam.class);
		UPUpdateInfo info = resp == null ? null : resp.getUpdateInfo();
		// A broadcast needs notify, a parsed reply with update info, and an update code other than
		// "0". A null code also counts as an update.
		if ((Boolean) upid.getData() && info != null && !"0".equals(info.getUpdateCode())) {
			Intent intent = new Intent("com.unionpay.NEWVERSION");
			intent.putExtra("clientUpdateInfo", info);
			// setPackage keeps the broadcast inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
		// The service stops after every response, whether or not anything was broadcast.
		stopSelf();
	}

	@Override
	protected void onRequestError(UPID upid, String message) {
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
