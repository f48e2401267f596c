package com.unionpay.base;

import android.content.Intent;
import android.os.IBinder;

import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCrashDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.tsm.utils.FileIoUtils;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.UPUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayDeque;

/**
 * Sends the crash reports that UPLog kept for commit (crashDir/crashFile) to the server, one after
 * the other (log.crash); a report the server took is deleted, the rest wait for the next start.
 */
public class UPLogCrashCommitService extends UPServiceBase {

	private final ArrayDeque<File> pending = new ArrayDeque<File>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start during a batch adds nothing, so no report is sent twice.
		if (pending.isEmpty()) {
			File[] files = new File(AppConfig.crashDir + "/crashFile").listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				pending.add(files[i]);
			}
			commitNext();
		}
		// The system does not restart the service after killing it; left-over reports wait for the
		// next start.
		return START_NOT_STICKY;
	}

	private void commitNext() {
		File file = pending.peek();
		if (file == null) {
			stopSelf();
			return;
		}
		try {
			String text = FileIoUtils.readFile(file);
			// A report is one JSON header line, then the log. With no newline, the whole text is
			// the header and the log is empty.
			int end = text.indexOf('\n');
			JSONObject head = new JSONObject(end < 0 ? text : text.substring(0, end));
			String log = end < 0 ? "" : text.substring(end + 1);
			// The file rides in the UPID so the answer deletes the very report it belongs to.
			sendRequest(new UPID(200, file), new UPRequest<UPCrashDetailReqParam>("log.crash", new UPCrashDetailReqParam(
					head.optString("SDKVersion"), head.optString("UnionpayClient"), head.optString("UnionpayVersion"),
					head.optString("CrashTime"), head.optString("DeviceNm"), UPUtils.getMD5(log), log)));
		} catch (Exception e) {
			// An unreadable report is dropped.
			e.printStackTrace();
			file.delete();
			pending.poll();
			commitNext();
		}
	}

	@Override
	public void handleResponse(UPID upid, String result) {
		if (parseResponse(upid, result, UPRespParam.class) != null) {
			((File) upid.getData()).delete();
			pending.poll();
			commitNext();
		} else {
			stopSelf();
		}
	}

	@Override
	protected void onRequestError(UPID upid, String message) {
		// The queue is emptied so the next start lists the directory again.
		pending.clear();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
