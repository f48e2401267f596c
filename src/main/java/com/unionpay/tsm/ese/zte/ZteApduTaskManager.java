/*
 * Runs server-driven APDU task lists against the secure element and reports progress.
 * executeTaskList walks the tasks under the shared lock and calls runApduTask for each.
 * runApduTask sends each batch of commands to the NFC extras engine or the SE service engine,
 * chosen by the task's rcMode. It posts the replies as request 13 and repeats with whatever
 * commands the server sends back. Progress is posted as cumulative percentages. compareInfo makes
 * sure both engines are connected and, if needed, fills the SE ID alias before delegating to the
 * base class.
 */
package com.unionpay.tsm.ese.zte;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.unionpay.tsm.TsmRequestBase;
import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.io.UPResponse;
import com.unionpay.tsm.data.io.UPResponseHead;
import com.unionpay.tsm.data.io.result.UPApduTaskResult;
import com.unionpay.tsm.data.param.UPApduTaskParam;
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmUtils;

public final class ZteApduTaskManager extends TsmRequestBase {

	private ZteNfcEngine nfcEngine;
	private static ZteApduTaskManager instance = null;

	/**
	 * Starts connecting both engines with no ready callback as soon as the singleton is first
	 * built.
	 */
	private ZteApduTaskManager(Context context) {
		super(context, ZteSeEngine.getInstance());
		nfcEngine = ZteNfcEngine.getInstance();
		secureElement.connect(null, this.context);
		nfcEngine.connect(null, context);
	}

	/**
	 * Returns a bundle whose "resp" is "0000" on success. Any other value comes from the
	 * transport, the server's status, or the fixed codes set here. executeTaskList passes
	 * emptyStrings as the first batch, so the first round only reports to the server and receives
	 * the real commands.
	 */
	private Bundle runApduTask(int typeId, String appId, String sessionId,
			int blocks, int percent, int times, String taskId, String rcMode,
			String[] apdu, String transNoDest, String transNoSrc,
			String transTimeDest, String transTimeSrc) {
		String apduResp;
		Bundle res;
		while (true) {

			res = newResultBundle();
			int len = apdu.length;
			String[] arrayOfString = new String[len];
			for (int i = 0; i < len; i++) {
				String prevApdu = apdu[i];
				// Empty commands are echoed back unchanged, which keeps each reply at the same
				// index as its command.
				if (TextUtils.isEmpty(prevApdu))
					arrayOfString[i] = prevApdu;
				else {
					apduResp = null;
					try {
						if ("NFC_EXTRA".equals(rcMode)) {
							apduResp = nfcEngine.transmitApdu(prevApdu);
						} else {
							apduResp = secureElement.transmitApdu(prevApdu);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Exceptions from either engine are only logged, so they arrive here as null.
					// Any null or empty reply aborts the whole task with 10020.
					if (TextUtils.isEmpty(apduResp)) {
						res.putString("resp", "10020");
						return res;
					}
					arrayOfString[i] = apduResp;
				}
			}

			// Example: percent 20 and progress 50 give blocks = 20*50/100 = 10. In the first round
			// times is 0, so nothing is posted.
			if (percent != 0 && times != 0) {
				blocks = percent * times / 100;
				postMessage(2, typeId, blocks, appId, sessionId, "", "");
			}

			// source and destination are swapped when sent back to the server
			UPApduTaskParam param = new UPApduTaskParam();
			param.setApdu(arrayOfString);
			param.setTaskId(taskId);
			param.setTransNoDest(transNoSrc);
			param.setTransNoSrc(transNoDest);
			param.setTransTimeDest(transTimeSrc);
			param.setTransTimeSrc(transTimeDest);
			res = postRequest(13, buildMessage(13, param));
			if (!"0000".equals(res.getString("resp")))
				return res;
			@SuppressWarnings("unchecked")
			UPResponse<UPApduTaskResult> response = (UPResponse<UPApduTaskResult>) fromJson(
					res.getString("msg"),
					new TypeToken<UPResponse<UPApduTaskResult>>() {
					}.getType());
			if (response == null) {
				res.putString("resp", "10016");
				res.putString("msg", "");
				return res;
			}
			// When the server stops the loop, a failed task copies its status code and description
			// into resp and msg. A successful one reposts the current blocks.
			if (!response.isContinue()) {
				if (!response.isTaskSuccess()) {
					res.putString("resp", ((UPApduTaskResult) response
							.getBody()).getStatus().getStatusCode());
					res.putString("msg", ((UPApduTaskResult) response.getBody()).getStatus()
							.getStatusDescription());
				} else {
					postMessage(2, typeId, blocks, appId, sessionId, "", "");
				}
				return res;
			} else {
				UPApduTaskResult result = (UPApduTaskResult) response.getBody();
				// A continuing response that carries no commands leaves the loop and yields 10016,
				// the same code as an unparsable response.
				apdu = result.getApdu();
				if (apdu == null) {
					break;
				}
				times = result.getProgress();
			}
		}
		res.putString("resp", "10016");
		res.putString("msg", "");
		return res;
	}

	/**
	 * Lazy singleton. The context passed on later calls is ignored.
	 */
	public final static synchronized ZteApduTaskManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new ZteApduTaskManager(context);
		}
		return instance;
	}

	@Override
	protected final Bundle executeTaskList(int typeId, String cplc,
			String appId, String sessionId, UPApduTaskListItem[] taskList,
			UPResponseHead head) {
		synchronized (lock) {
			Bundle retBundle = newResultBundle();
			int blocks = 0;
			for (UPApduTaskListItem taskItem : taskList) {
				int percent = taskItem.getPercent();
				String taskId = taskItem.getId();
				taskItem.getBlocked();
				retBundle = runApduTask(typeId, appId, sessionId, blocks,
						percent, 0, taskId, taskItem.getRcMode(), emptyStrings,
						head.getTransNoDestination(), head.getTransNoSource(),
						head.getTransTimeDestination(),
						head.getTransTimeSource());

				// Channels on the engine the task used are closed whether the task succeeded or
				// not, so the next task starts without open channels.
				if ("NFC_EXTRA".equals(taskItem.getRcMode())) {
					nfcEngine.closeAllChannels();
				} else {
					secureElement.closeAllChannels();
				}

				// A failed task stops the list only when it is blocked. Otherwise the loop goes
				// on, and the bundle returned is that of the last task.
				if (!"0000".equals(retBundle.getString("resp"))
						&& taskItem.getBlocked())
					return retBundle;
				// blocks accumulates task percentages. Example: tasks of 30 and 70 post 30, then
				// 100.
				blocks += taskItem.getPercent();
				postMessage(2, typeId, blocks, appId, sessionId, "", "");
			}
			return retBundle;
		}
	}

	@Override
	public final Bundle compareInfo(UPInfoCompareParam param) {
		Bundle reqBundle = newResultBundle();
		// Requires API level 15 or higher and NFC switched on before either engine is touched.
		if (Build.VERSION.SDK_INT < 15) {
			reqBundle.putString("resp", "10017");
			return reqBundle;
		}
		if (!UPTsmUtils.isNfcEnable(context)) {
			reqBundle.putString("resp", "10024");
			return reqBundle;
		}
		boolean flag = false;
		if (!secureElement.isConnected()) {
			secureElement.connect(null, context);
			flag = true;
		}
		if (!nfcEngine.isConnected()) {
			flag = true;
			nfcEngine.connect(null, context);
		}
		// give the services time to connect
		if (flag) {
			try {
				synchronized (Thread.currentThread()) {
					Thread.currentThread().wait(3000L);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Both engines must report connected after the wait, otherwise the call fails with 10021.
		if (!secureElement.isConnected() || !nfcEngine.isConnected()) {
			reqBundle.putString("resp", "10021");
			return reqBundle;
		}
		// With no SE ID, the alias is taken from tag 9F7F of the response logged as the CPLC,
		// which is read through the NFC engine. Its channel is closed before delegating.
		if (TextUtils.isEmpty(param.getSeID())) {
			nfcEngine.transmitApdu("00A4040008A000000151000000");
			String cplc = nfcEngine.transmitApdu("80CA9F7F2D");
			nfcEngine.closeAllChannels();
			TsmLogger.logErrorMessage("getCPLC:" + cplc);
			param.setSeIDAlias(AbsPBOCManager.findTlvValue(cplc,
					"9F7F"));
		}
		return super.compareInfo(param);
	}
}
