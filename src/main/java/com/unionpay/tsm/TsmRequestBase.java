/*
 * Client side of a card-management service. It builds request text for numbered request types and
 * sends it over HTTP, with optional encryption and a key-exchange fallback, then parses the JSON
 * replies with Gson into a Bundle holding a "resp" code ("0000" on success) and a "msg" value.
 * Operations that change the secure element (delete, download, data update, info compare) receive
 * lists of APDU tasks. Each task runs against the chip through SeChipManager and reports every
 * round back, looping while the server asks to continue. Start, progress and end are posted as
 * Messages to a Handler that passes them to the registered TsmCallback listeners.
 */
package com.unionpay.tsm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.unionpay.tsm.data.UPAccountInfo;
import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPCreditAccountInfo;
import com.unionpay.tsm.data.UPDebitAccountInfo;
import com.unionpay.tsm.data.UPExpectResultListItem;
import com.unionpay.tsm.data.io.UPResponse;
import com.unionpay.tsm.data.io.UPResponseBody;
import com.unionpay.tsm.data.io.UPResponseHead;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.io.result.UPApduTaskResult;
import com.unionpay.tsm.data.io.result.UPAppApplyResult;
import com.unionpay.tsm.data.io.result.UPAppDataUpdateResult;
import com.unionpay.tsm.data.io.result.UPAppDeleteResult;
import com.unionpay.tsm.data.io.result.UPAppDownloadFirstResult;
import com.unionpay.tsm.data.io.result.UPAppInfoResult;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPDeviceModelCheckResult;
import com.unionpay.tsm.data.io.result.UPInfoCompareResult;
import com.unionpay.tsm.data.io.result.UPMenuConfigResult;
import com.unionpay.tsm.data.io.result.UPMetroStationDataSyncResult;
import com.unionpay.tsm.data.io.result.UPPhoneAuthCodeResult;
import com.unionpay.tsm.data.io.result.UPSeAppInfoResult;
import com.unionpay.tsm.data.io.result.UPTransElsResult;
import com.unionpay.tsm.data.io.result.UPTsmDeviceListResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPApduTaskParam;
import com.unionpay.tsm.data.param.UPAppApplyParam;
import com.unionpay.tsm.data.param.UPAppDataUpdateParam;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPAppSearchParam;
import com.unionpay.tsm.data.param.UPGetAppInfoParam;
import com.unionpay.tsm.data.param.UPGetAppListParam;
import com.unionpay.tsm.data.param.UPGetApplyListParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.data.param.UPGetTransElementsParam;
import com.unionpay.tsm.data.param.UPGetTsmDeviceListParam;
import com.unionpay.tsm.data.param.UPHideApplyParam;
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.data.param.UPRemoteCallbackParam;
import com.unionpay.tsm.io.HttpClient;
import com.unionpay.tsm.io.HttpException;
import com.unionpay.tsm.io.LocalResponses;
import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmMessageFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.SSLHandshakeException;

/**
 * Base for request objects. Instance state (listener list, current operation, instance lock, chip
 * manager) serves the operations that touch the chip. The network path, reply parsing and request
 * building are static and shared by all instances.
 */
public abstract class TsmRequestBase {
	/**
	 * Single empty instruction used as the first round of each task. executeApduTasks copies an
	 * empty entry straight into the responses without calling the chip, so the first report for a
	 * task carries only its id, and the server answers with the real APDUs.
	 */
	protected static final String[] emptyStrings = new String[]{""};
	/**
	 * Request types listed here are answered from LocalResponses instead of the network; doRequest
	 * checks this list before it builds any URL.
	 */
	private static ArrayList<Integer> localErrorCodes = new ArrayList<Integer>();
	
	/**
	 * Shared Gson instance that fromJson uses for every reply type.
	 */
	protected static Gson gson = new Gson();
	
	/**
	 * Set by deleteApp and downloadApp for the length of the call and cleared afterwards.
	 * isOperationInProgress reports whether it is set, and while it is set the handler writes the
	 * percentage of each progress message into its seIdAliasType.
	 */
	protected SeIdInfo currentOperation;
	/**
	 * Held by executeTaskList, so only one task list per instance talks to the chip at a time.
	 */
	protected Object lock = new Object();
	/**
	 * Callbacks notified from the handler; addListener and removeListener change this list
	 * directly.
	 */
	protected ArrayList<TsmCallback> listeners = new ArrayList<TsmCallback>();

	/**
	 * Created with the Looper of the thread that constructs the object, so callbacks run on that
	 * thread, not on the thread doing network or chip work. Message.what selects the callback.
	 * arg1 carries the value postMessage calls seIdAliasType, arg2 carries the percentage, and the
	 * data Bundle carries appAid, appName, resp and msg.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean ret = true;
			
			switch (msg.what) {
				// Start of an operation. deleteApp and downloadApp post this with their request
				// type (6 or 11) in arg1, and listeners receive that type through onStateChanged.
				case 1: {
					Bundle data = msg.getData();
					String appAid = data.getString("appAid");

					Iterator itor = TsmRequestBase.this.listeners.iterator();
					while (itor.hasNext()) {
						((TsmCallback) itor.next()).onStateChanged(msg.arg1);
					}
					break;
				}
				// Progress: arg2 is the running percentage, and it is also copied into the current
				// operation while one is set.
				case 2: {
					Bundle data = msg.getData();
					String appAid = data.getString("appAid");
					String appName = data.getString("appName");

					if (TsmRequestBase.this.currentOperation != null) {
						TsmRequestBase.this.currentOperation.seIdAliasType = msg.arg2;
					}
					Iterator itor = TsmRequestBase.this.listeners.iterator();
					while (itor.hasNext()) {
						((TsmCallback) itor.next())
								.onChannelClosed(msg.arg1, msg.arg2);
					}
					break;
				}
				// Failure at the end of deleteApp or downloadApp; resp and msg carry the error
				// code and its description.
				case 3: {
					Bundle data = msg.getData();
					String appAid = data.getString("appAid");
					String appName = data.getString("appName");
					String resp = data.getString("resp");
					String jsonMsg = data.getString("msg");
					Iterator itor = TsmRequestBase.this.listeners.iterator();
					while (itor.hasNext()) {
						((TsmCallback) itor.next())
								.onApduReceived(msg.arg1, resp, jsonMsg);
					}
					break;
				}
				// Successful end of deleteApp or downloadApp. It is posted with 100 in arg2, but
				// only arg1, appAid and appName reach the listener.
				case 4: {
					Bundle data = msg.getData();
					String appAid = data.getString("appAid");
					String appName = data.getString("appName");
					Iterator itor = TsmRequestBase.this.listeners.iterator();
					while (itor.hasNext()) {
						((TsmCallback) itor.next())
								.onApduSent(msg.arg1, appAid, appName);
					}
					break;
				}
				// Returning false lets the Handler fall back to its own handleMessage for unknown
				// codes.
				default:
					ret = false;
			}

			return ret;
		}
	});

	protected Context context;
	/**
	 * Used by executeApduTasks to send each APDU to the chip.
	 */
	protected SeChipManager secureElement;

	/**
	 * Asks the server, over the encrypted path, whether this device model is supported. A parsed
	 * success puts the body under msg. Server status 1207 is reported as 10017 with the body kept,
	 * and any other status code is passed through with the body. An unparseable reply gives 10016
	 * with an empty msg.
	 */
	public static Bundle checkDeviceModel() {
		Bundle ret = postRequest(17, buildMessage(17, null));
		// Only a transport result of "0000" is parsed; an error bundle from doRequest is returned
		// as it is.
		if ("0000".equals(ret.getString("resp"))) {
			String json = ret.getString("msg");
			UPResponse<UPDeviceModelCheckResult> sm = fromJson(json,
					new TypeToken<UPResponse<UPDeviceModelCheckResult>>() {
					}.getType());
			if (sm != null) {
				String resp = sm.getStatus().getStatusCode();
				if (sm.isSuccess()) {
					ret.putSerializable("msg", sm.getBody());
				} else if ("1207".equals(resp)) {
					ret.putString("resp", "10017");
					ret.putSerializable("msg", sm.getBody());
				} else {
					ret.putString("resp", resp);
					ret.putSerializable("msg", sm.getBody());
				}
			} else {
				ret.putString("resp", "10016");
				ret.putString("msg", "");
			}
		}
		return ret;
	}
	

	/**
	 * Same check as checkDeviceModel, but for type 23 on the ese/ endpoint, sent without
	 * encryption, so no session key or key exchange is involved.
	 */
	public static Bundle checkEseDeviceModel() {
		Bundle ret = sendRequest(23, false, buildMessage(23, null));
		if ("0000".equals(ret.getString("resp"))) {
			String nqMsg = ret.getString("msg");
			UPResponse<UPDeviceModelCheckResult> nqResponse = (UPResponse) fromJson(
					nqMsg, new TypeToken<UPResponse<UPDeviceModelCheckResult>>() {
					}.getType());
			if (nqResponse != null) {
				String resp = nqResponse.getStatus().getStatusCode();
				if (nqResponse.isSuccess()) {
					ret.putSerializable("msg", nqResponse.getBody());
				} else if ("1207".equals(resp)) {
					ret.putString("resp", "10017");
					ret.putSerializable("msg", nqResponse.getBody());
				} else {
					ret.putString("resp", resp);
					ret.putSerializable("msg", nqResponse.getBody());
				}
			} else {
				ret.putString("resp", "10016");
				ret.putString("msg", "");
			}
		}
		return ret;
	}

	/**
	 * Every result starts as "0000", and later steps overwrite resp only on failure, so a bundle
	 * that is never touched again reports success.
	 */
	protected static Bundle newResultBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("resp", "0000");
		return bundle;
	}

	public TsmRequestBase(Context context, SeChipManager secureElement) {
		this.context = context;
		this.secureElement = secureElement;
	}

	/**
	 * Runs one APDU task in rounds. Each round sends every instruction to the chip, then posts all
	 * responses to the apdutaskexecute endpoint (type 13). If the server answers continue, its new
	 * instructions, expected results and progress drive the next round. The method returns when
	 * the chip gives no answer (10020), the transport or parsing fails, the server reports task
	 * success, or the server reports a failure status. percentSum is replaced, not added to, when
	 * progress is reported.
	 */
	protected final Bundle executeApduTasks(int seIdAliasType, String appAid,
			String appName, int percentSum, int percent, int progress,
			String taskId, String[] instructions,
			UPExpectResultListItem[] results, String transNoOfSrc,
			String transNoOfDest, String transTimeOfSrc, String transTimeOfDest) {
		Bundle ret = null;
		int i = 0;

		while (true) {
			// Each round starts from a fresh bundle, so a code left by the previous round cannot
			// carry into this one.
			ret = newResultBundle();
			String[] responses = new String[instructions.length];
			i = 0;
			// Runs the APDUs until all are done or a response misses its expected status word
			while (true) {
				if (i < instructions.length) {
					String in = instructions[i];
					// An empty instruction is echoed into the responses unchanged; this is how the
					// emptyStrings first round reaches the server without a chip call.
					if (TextUtils.isEmpty(in)) {
						responses[i] = in;
						i++;
					} else {
						String out = null;
						try {
							out = this.secureElement.transmitApdu(in);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A thrown exception and an empty reply are handled the same way: the task
						// stops with 10020 and nothing is reported to the server.
						if (TextUtils.isEmpty(out)) {
							ret.putString("resp", "10020");
							return ret;
						}
						boolean isReceived = true;
						// results is matched to instructions by index; when it is null or shorter,
						// a response is accepted without checks.
						if (results != null && i < results.length) {
							String[] expectResults = results[i]
									.getExpectResult();
							int len = expectResults.length;
							int j = 0;
							while (true) {
								if (j >= len) {
									break;
								}
								String er = expectResults[j];
								// Every expected entry must hold: an empty entry or "0000" always
								// passes, and any other entry must be a suffix of the response.
								// For example, response "ABCD9000" with expected ["9000"] passes,
								// but with ["9000", "6A82"] it fails on the second entry.
								if ((TextUtils.isEmpty(er) || "0000"
										.equalsIgnoreCase(er))
										|| out.endsWith(er)) {
									j++;
								} else {
									isReceived = false;
									break;
								}
							}
						}

						responses[i] = out;
						// On a mismatch the loop stops with the failing response stored and the
						// later slots left null. The partial array is still posted, so the server
						// sees where execution stopped.
						if (!isReceived) {
							break;
						} else {
							i++;
						}
					}
				} else {
					break;
				}
			}
			// Progress is posted only when both the task's share and the server progress are
			// non-zero. For a share of 40 and progress 50, 40*50/100 gives 20. The first round of
			// a task started by executeTaskList passes progress 0, so that round never posts here.
			if (percent != 0 && progress != 0) {
				percentSum = (percent * progress) / 100;
				postMessage(2, seIdAliasType, percentSum, appAid, appName, "",
						"");
			}

			UPApduTaskParam apduTaskParam = new UPApduTaskParam();
			apduTaskParam.setApdu(responses);
			apduTaskParam.setTaskId(taskId);
			apduTaskParam.setTransNoDest(transNoOfDest);
			apduTaskParam.setTransNoSrc(transNoOfSrc);
			apduTaskParam.setTransTimeDest(transTimeOfDest);
			apduTaskParam.setTransTimeSrc(transTimeOfSrc);

			// postRequest always encrypts, so this report may trigger a key exchange inside
			// doRequest.
			ret = postRequest(13, buildMessage(13, apduTaskParam));
			if (!"0000".equals(ret.getString("resp")))
				return ret;
			String strResponse = ret.getString("msg");
			UPResponse<UPApduTaskResult> apduTaskResp = (UPResponse) fromJson(
					strResponse,
					new TypeToken<UPResponse<UPApduTaskResult>>() {
					}.getType());
			if (apduTaskResp == null) {
				ret.putString("resp", "10016");
				ret.putString("msg", "");
				return ret;
			}
			// Continue with a null APDU list is treated as a malformed reply (10016). A non-null
			// list, even an empty one, starts another round.
			if (apduTaskResp.isContinue()) {
				UPApduTaskResult result = (UPApduTaskResult) apduTaskResp.getBody();
				instructions = result.getApdu();
				results = result.getExpectResultList();
				if (instructions != null) {
					progress = result.getProgress();
					continue;
				}
				ret.putString("resp", "10016");
				ret.putString("msg", "");
				return ret;
			} else if (apduTaskResp.isTaskSuccess()) {
				postMessage(2, seIdAliasType, percentSum, appAid, appName, "", "");
				return ret;
			} else {
				String resp = apduTaskResp.getBody().getStatus().getStatusCode();
						
				String msg = apduTaskResp.getBody().getStatus().getStatusDescription();
				ret.putString("resp", resp);
				ret.putString("msg", msg);
				return ret;
			}
		}
	}

	/**
	 * Runs each task of a list in order under the instance lock. Each item's percent is added to a
	 * running total, which is posted after the item, so tasks of 30 and 70 report 30 and then 100.
	 * A failure in a blocked item stops the list and returns that item's code and message. A
	 * failure in an unblocked item is passed over and the list moves on. The head supplies the
	 * transaction numbers and times for every round.
	 */
	protected Bundle executeTaskList(int seIdAliasType, String seId,
			String appAid, String appName, UPApduTaskListItem[] taskList,
			UPResponseHead head) {
		synchronized (this.lock) {
			Bundle ret = newResultBundle();

			int percentSum = 0;
			for (int i = 0; i < taskList.length; i++) {
				UPApduTaskListItem taskList2 = taskList[i];
				int percent = taskList2.getPercent();
				String taskId = taskList2.getId();
				boolean blocked = taskList2.getBlocked();
				// Each task starts with the single empty instruction and no expected results, so
				// its first round only announces the task id to the server.
				String[] instructions = emptyStrings;
				Bundle tmpRet = executeApduTasks(seIdAliasType, appAid,
						appName, percentSum, percent, 0, taskId,
						instructions, null, head.getTransNoDestination(),
						head.getTransNoSource(),
						head.getTransTimeDestination(),
						head.getTransTimeSource());
				String resp = tmpRet.getString("resp");
				if (!("0000".equals(resp))) {
					if (blocked) {
						String msg = tmpRet.getString("msg");
						ret.putString("resp", resp);
						ret.putString("msg", msg);
						break;
					}
				}
				// The share is added even after an unblocked item fails, so the posted total still
				// reaches the sum of all percents.
				percentSum += taskList2.getPercent();
				postMessage(2, seIdAliasType, percentSum, appAid, appName, "", "");
			}
			return ret;
		}
	}

	/**
	 * Shared sender for all request types. Locking the class serializes requests across all
	 * instances, so the key exchanges and encrypted sends done here never interleave. Without
	 * encryption the text is sent as it is. With encryption it is sent directly only once a
	 * session key exists; otherwise the key exchange runs first. The result has resp "0000" with
	 * the reply text in msg, or an error code.
	 */
	private static Bundle doRequest(final int type, final String method, final boolean needEncrypt, final String msg) {
		Bundle ret = null;
		synchronized (TsmRequestBase.class) {
			ret = newResultBundle();
			// A listed type gets the LocalResponses text with resp "0000" and makes no HTTP call.
			if (localErrorCodes.contains(Integer.valueOf(type))) {
				ret.putString("msg", LocalResponses.getResponse(type));
			} else {
				String url = getApiPath(type);
				HashMap<String, String> headers = new HashMap<String, String>();
				boolean isSessionKeyEstablished = UPTsmMessageFactory.isSessionKeyInit();
				if (!needEncrypt || isSessionKeyEstablished) {
					try {
						String toSend = null;
						if (!needEncrypt) {
							toSend = msg;
						} else {
							toSend = UPTsmMessageFactory.encryptRequest(msg, false);
						}
						String httpResponse = (String) HttpClient.request(url, toSend, method, headers, needEncrypt);
						// An empty HTTP body and a decryption that yields nothing both become
						// 10001.
						if (!TextUtils.isEmpty(httpResponse)) {
							if (needEncrypt) {
								String decryptedRsp = UPTsmMessageFactory.decryptResponse(
										httpResponse, false);
								TsmLogger.logDebug("decrypted response:" + decryptedRsp);
								if (TextUtils.isEmpty(decryptedRsp)) {
									ret.putString("resp", "10001");
								} else {
									ret.putString("msg", decryptedRsp);
								}
							} else {
								ret.putString("msg", httpResponse);
							}
						} else {
							ret.putString("resp", "10001");
						}
					} catch (IOException e) {
						e.printStackTrace();
						String message = e.getMessage();
						// For an encrypted request, an IOException whose message mentions an
						// authentication challenge is answered by running a new key exchange and
						// resending. Any other I/O failure gives 10001.
						if ((!TextUtils.isEmpty(message) && message.contains("authentication challenge")) && needEncrypt) {
							ret = sendWithSessionKey(url, method, msg, headers);
						} else {
							ret.putString("resp", "10001");
						}
					} catch (HttpException e2) {
						e2.printStackTrace();
						if (needEncrypt) {
							ret = sendWithSessionKey(url, method, msg, headers);
						}
					}
				} else {
					ret = sendWithSessionKey(url, method, msg, headers);
				}
			}
		}
		return ret;
	}

	/**
	 * Sends with the given encryption choice; used by checkEseDeviceModel, compareInfo,
	 * downloadApp and sendAndParse.
	 */
	private static Bundle sendRequest(final int type, final boolean needEncrypt, final String msg) {
		return doRequest(type, "POST", needEncrypt, msg);
	}

	/**
	 * Always encrypted; used by checkDeviceModel, the APDU round reports, deleteApp and
	 * updateAppData.
	 */
	protected static Bundle postRequest(final int type, final String msg) {
		return doRequest(type, "POST", true, msg);
	}

	// Performs the key exchange first, then sends the encrypted request
	private static Bundle sendWithSessionKey(String url, String method,
			String msg, HashMap<String, String> headers) {
		// makeSessionKey runs before the type-8 message is built, so every call starts from a new
		// key. The exchange itself is posted unencrypted to the keyexchange path.
		Bundle bundle = newResultBundle();
		UPTsmMessageFactory.makeSessionKey();
		String message = buildMessage(8, null);

		try {
			String rspText = (String) HttpClient.request(getApiPath(8), 
							message, method, headers, false);
			
			if (!TextUtils.isEmpty(rspText)) {
				UPResponse<UPResponseBody> rspMsg = (UPResponse) fromJson(rspText, 
								new TypeToken<UPResponse<UPResponseBody>>() {
						}.getType());

				if (rspMsg != null) {
					// Only after a successful exchange is the original text encrypted and sent to
					// the original URL. A refused exchange returns its status code and description
					// instead.
					if (rspMsg.isSuccess()) {
						message = UPTsmMessageFactory.encryptRequest(msg, false);
						String ret = (String) HttpClient.request(url, message, method, headers, true);
								
						if (!TextUtils.isEmpty(ret)) {
							String decryptedRsp = UPTsmMessageFactory.decryptResponse(ret, false);
							TsmLogger.logDebug("decrypted response:" + decryptedRsp);
							if (!TextUtils.isEmpty(decryptedRsp)) {
								bundle.putString("msg", decryptedRsp);
								return bundle;
							}
							// A reply that decrypts to nothing falls through to the end with
							// 10001.
							bundle.putString("resp", "10001");
						} else {
							bundle.putString("resp", "10001");
							return bundle;
						}
					} else {
						String resp = rspMsg.getStatus().getStatusCode();

						String errMsg = rspMsg.getStatus().getStatusDescription();
						bundle.putString("resp", resp);
						bundle.putString("msg", errMsg);
					}
				} else {
					bundle.putString("resp", "10016");
				}
			} else {
				bundle.putString("resp", "10001");
			}
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
			bundle.putString("resp", "10010");
		} catch (IOException e) {
			bundle.putString("resp", "10001");
		} catch (HttpException e) {
			bundle.putString("resp", "10004");
		}
		return bundle;
	}

	/**
	 * Parses with the shared Gson into the given generic type, usually taken from a TypeToken. A
	 * JsonParseException is logged and turned into null, which callers report as 10016.
	 */
	protected static <T> T fromJson(String json, Type type) {
		T ret = null;
		try {
			ret = (T) gson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Maps a request type to its endpoint under TsmConstants.BASE_URL. Types 23 and 24 are the
	 * ese/ variants of 17 and 18, and any type outside 1 to 24 gives null.
	 */
	private static String getApiPath(int type) {
		String url = null;
		switch (type) {
			case 1:
				url = TsmConstants.BASE_URL + "applistinquiry";
				break;
			case 2:
				url = TsmConstants.BASE_URL + "appinfoinquiry";
				break;
			case 3:
				url = TsmConstants.BASE_URL + "seappapplylistinquiry";
				break;
			case 4:
				url = TsmConstants.BASE_URL + "seapplistinquiry";
				break;
			case 5:
				url = TsmConstants.BASE_URL + "seappinfoinquiry";
				break;
			case 6:
				url = TsmConstants.BASE_URL + "ese/appdelete";
				break;
			case 7:
				url = TsmConstants.BASE_URL + "ese/appapply";
				break;
			case 8:
				url = TsmConstants.BASE_URL + "keyexchange";
				break;
			case 9:
				url = TsmConstants.BASE_URL + "hideappapply";
				break;
			case 10:
				url = TsmConstants.BASE_URL + "appsearch";
				break;
			case 11:
				url = TsmConstants.BASE_URL + "ese/appdownload";
				break;
			case 12:
				url = TsmConstants.BASE_URL + "ese/appdataupdate";
				break;
			case 13:
				url = TsmConstants.BASE_URL + "apdutaskexecute";
				break;
			case 14:
				url = TsmConstants.BASE_URL + "menuconfiginquiry";
				break;
			case 15:
				url = TsmConstants.BASE_URL + "ese/seinfocompare";
				break;
			case 16:
				url = TsmConstants.BASE_URL + "authcodeacquire";
				break;
			case 17:
				url = TsmConstants.BASE_URL + "checkdevicemodel";
				break;
			case 18:
				url = TsmConstants.BASE_URL + "supporteddevice";
				break;
			case 19:
				url = TsmConstants.BASE_URL + "transeleinquiry";
				break;
			case 20:
				url = TsmConstants.BASE_URL + "accountinfoinquiry";
				break;
			case 21:
				url = TsmConstants.BASE_URL + "remoteapdutaskcallback";
				break;
			case 22:
				url = TsmConstants.BASE_URL + "metrostationdatasync";
				break;
			case 23:
				url = TsmConstants.BASE_URL + "ese/checkdevicemodel";
				break;
			case 24:
				url = TsmConstants.BASE_URL + "ese/supporteddevice";
				break;
		}
		return url;
	}

	/**
	 * Builds the request text for a type by unpacking the matching parameter class into the
	 * UPTsmMessageFactory builder. params must be of the class cast for that type; types 8, 14,
	 * 17, 18, 23 and 24 ignore it. Unknown types return null.
	 */
	protected static String buildMessage(int type, Object params) {
		String ret = null;
		switch (type) {
			case 1:
				ret = UPTsmMessageFactory
						.buildAppListInquiry(((UPGetAppListParam) params).getSeID());
				break;
			case 2:
				UPGetAppInfoParam param1 = (UPGetAppInfoParam) params;
				ret = UPTsmMessageFactory.buildAppInfoInquiry(param1.getSeId(),
						param1.getAppId(), param1.getAppVersion());
				break;
			case 3:
				UPGetApplyListParam param2 = (UPGetApplyListParam) params;
				ret = UPTsmMessageFactory.buildApplyListInquiry(param2.getSeId());
				break;
			case 4:
				UPGetSeAppListParam param3 = (UPGetSeAppListParam) params;
				ret = UPTsmMessageFactory.buildSeAppListInquiry(param3.getSeId());
				break;
			case 5:
				UPGetSeAppInfoParam param0 = (UPGetSeAppInfoParam) params;
				ret = UPTsmMessageFactory.buildSeAppInfoInquiry(param0.getSeId(),
						param0.getAppAid(), param0.getAppVersion());
				break;
			// Delete sends at most one account form. Debit info (PAN and PIN) wins over credit
			// info (PAN, CVN2 and expiry), and with neither, all four account fields go as null.
			// Cardholder info is read in every branch, so it must be present.
			case 6:
				UPAppDeleteParam param5 = (UPAppDeleteParam) params;
				UPCardHolderInfo cardHolderInfo = param5.getCardHolderInfo();
				UPCreditAccountInfo creditAccountInfo = param5.getCreditAccountInfo();
				UPDebitAccountInfo debitAccountInfo = param5.getDebitAccountInfo();
				int cardAppLabel = param5.getCardType();
				String accountPan1 = null;
				String pin1 = null;
				String cvn2 = null;
				String validThru = null;
				if (debitAccountInfo != null) {
					accountPan1 = debitAccountInfo.getPan();
					pin1 = debitAccountInfo.getPin();
					ret = UPTsmMessageFactory.buildAppDelete(param5.getSeId(),
							param5.getAppAid(), param5.getAppVersion(),
							param5.getBalance(), cardHolderInfo.getCardHolderName(),
							cardHolderInfo.getIdType(), cardHolderInfo.getIdNo(),
							cardHolderInfo.getSmsAuthCode(), cardHolderInfo.getMsisdn(),
							accountPan1, pin1, null, null, cardAppLabel);
			    } else {
					if (creditAccountInfo != null) {
						accountPan1 = creditAccountInfo.getPan();
						cvn2 = creditAccountInfo.getCvn2();
						validThru = creditAccountInfo.getExpiryDate();
						ret = UPTsmMessageFactory.buildAppDelete(param5.getSeId(),
								param5.getAppAid(), param5.getAppVersion(),
								param5.getBalance(), cardHolderInfo.getCardHolderName(),
								cardHolderInfo.getIdType(), cardHolderInfo.getIdNo(),
								cardHolderInfo.getSmsAuthCode(), cardHolderInfo.getMsisdn(),
									accountPan1, null, cvn2, validThru, cardAppLabel);
					} else {
						ret = UPTsmMessageFactory.buildAppDelete(param5.getSeId(),
								param5.getAppAid(), param5.getAppVersion(),
								param5.getBalance(), cardHolderInfo.getCardHolderName(),
								cardHolderInfo.getIdType(), cardHolderInfo.getIdNo(),
								cardHolderInfo.getSmsAuthCode(), cardHolderInfo.getMsisdn(),
									null,null,null,null, cardAppLabel);
					}
				}
				break;
			case 7:
				UPAppApplyParam param6 = (UPAppApplyParam) params;
				UPAccountInfo accountInfo = param6.getAccountInfo();
				UPCardHolderInfo cardHolderInfo1 = param6.getCardHolderInfo();
				UPCreditAccountInfo creditAccountInfo1 = param6.getCreditAccountInfo();
				UPDebitAccountInfo debitAccountInfo1 = param6.getDebitAccountInfo();
				int cardAppLabel1 = param6.getCardType();
				String accountPan = null;
				String pin = null;
				String cvn = null;
				String validThru1 = null;
				// Account info is required here; a null or empty limit is sent as an empty string.
				String accountLimit = accountInfo.getAccountLimit();
				if (TextUtils.isEmpty(accountLimit)) {
					accountLimit = "";
				}
				// Same debit-over-credit choice as delete, with the account type and limit added
				// in every branch.
				if (debitAccountInfo1 != null) {
					accountPan = debitAccountInfo1.getPan();
					pin = debitAccountInfo1.getPin();
					ret = UPTsmMessageFactory.buildAppApply(param6.getSeId(),
								param6.getSeIdAliasTpye(), param6.getAppAid(),
								param6.getAppVersion(), cardHolderInfo1.getCardHolderName(),
								cardHolderInfo1.getIdType(),cardHolderInfo1.getIdNo(),
								cardHolderInfo1.getSmsAuthCode(), cardHolderInfo1.getMsisdn(),
								accountPan, pin, null, null, accountInfo.getAccountType(),
								accountLimit, cardAppLabel1);
				} else {
					if (creditAccountInfo1 != null) {
						accountPan = creditAccountInfo1.getPan();
						cvn = creditAccountInfo1.getCvn2();
						validThru1 = creditAccountInfo1.getExpiryDate();
						ret = UPTsmMessageFactory.buildAppApply(param6.getSeId(),
							param6.getSeIdAliasTpye(), param6.getAppAid(),
							param6.getAppVersion(), cardHolderInfo1.getCardHolderName(),
							cardHolderInfo1.getIdType(),
									cardHolderInfo1.getIdNo(),
							cardHolderInfo1.getSmsAuthCode(), cardHolderInfo1.getMsisdn(),
							accountPan, null, cvn, validThru1, accountInfo.getAccountType(),
							accountLimit, cardAppLabel1);
					} else {
						ret = UPTsmMessageFactory.buildAppApply(param6.getSeId(),
							param6.getSeIdAliasTpye(), param6.getAppAid(),
							param6.getAppVersion(), cardHolderInfo1.getCardHolderName(),
							cardHolderInfo1.getIdType(),
							cardHolderInfo1.getIdNo(),
							cardHolderInfo1.getSmsAuthCode(), cardHolderInfo1.getMsisdn(),
							null ,null ,null ,null , accountInfo.getAccountType(),
							accountLimit, cardAppLabel1);
					}
				}
				break;
			case 8:
				ret = UPTsmMessageFactory.buildKeyExchange();
				break;
			case 9:
				UPHideApplyParam param9 = (UPHideApplyParam) params;
				ret = UPTsmMessageFactory.buildHideAppApply(param9.getApplyId());
				break;
			case 10:
				UPAppSearchParam param10 = (UPAppSearchParam) params;
				ret = UPTsmMessageFactory.buildAppSearch(
						param10.getSeId(), param10.getKeyWords());
				break;
			case 11:
				UPAppDownloadParam param11 = (UPAppDownloadParam) params;
				ret = UPTsmMessageFactory.buildAppDownload(param11.getSeId(),
						param11.getAppAid(), param11.getAppVersion());
				break;
			case 12:
				UPAppDataUpdateParam param12 = (UPAppDataUpdateParam) params;
				ret = UPTsmMessageFactory.buildAppDataUpdate(param12.getSeId(),
						param12.getAppAid(), param12.getAppVersion());
				break;
			case 13:
				UPApduTaskParam param13 = (UPApduTaskParam) params;
				ret = UPTsmMessageFactory.buildApduTaskExecute(param13.getApdu(),
						param13.getTaskId(), param13.getTransNoSrc(),
						param13.getTransNoDest(), param13.getTransTimeSrc(),
						param13.getTransTimeDest());
				break;
			case 14:
				ret = UPTsmMessageFactory.buildMenuConfigInquiry();
				break;
			case 15:
				UPInfoCompareParam param15 = (UPInfoCompareParam) params;
				// A non-empty seID is sent alone; otherwise the alias and alias type are sent with
				// a null seID.
				ret = TextUtils.isEmpty(param15.getSeID()) 
					? UPTsmMessageFactory.buildSeInfoCompare(null, param15
						.getSeIDAlias(), param15.getSeIDAliasType())
					: UPTsmMessageFactory.buildSeInfoCompare(param15.getSeID(), null, null);
				break;
			case 16:
				UPPhoneAuthCodeParam param16 = (UPPhoneAuthCodeParam) params;
				ret = UPTsmMessageFactory.buildAuthCodeAcquire(param16.getAppAid(),
						param16.getAppVersion(), param16.getPan(), 
						param16.getMsisdn(), param16.getSeId());
				break;
			case 17:
				ret = UPTsmMessageFactory.buildCheckDeviceModel();
				break;
			case 18:
				ret = UPTsmMessageFactory.buildSupportedDevice();
				break;
			// The ese/ types build the same text as 17 and 18; only the endpoint and the
			// encryption choice differ.
			case 23:
				ret = UPTsmMessageFactory.buildCheckDeviceModel();
				break;
			case 24:
				ret = UPTsmMessageFactory.buildSupportedDevice();
				break;
			case 19:
				UPGetTransElementsParam param18 = (UPGetTransElementsParam) params;
				ret = UPTsmMessageFactory.buildTransElementsInquiry(param18.getAppAid(),
						param18.getAppVersion(), param18.getTransType(),
						param18.getSeId());
				break;
			case 20:
				UPAccountInfoInquiryParam param19 = (UPAccountInfoInquiryParam) params;
				ret = UPTsmMessageFactory.buildAccountInfoInquiry(param19.getAppAid(),
						param19.getAppVersion(), param19.getSeId(),
						param19.getTransferInPan());
				break;
			case 21:
				UPRemoteCallbackParam param20 = (UPRemoteCallbackParam) params;
				ret = UPTsmMessageFactory.buildRemoteApduTaskCallback(param20.getSeID(), 
						param20.getAgentResult(), param20.getServiceID(), 
						param20.getFunctionCallIdentifier(), param20.getTransNoSrc(), 
						param20.getTransNoDest(), param20.getTransTimeSrc(), 
						param20.getTransTimeDest());
				break;
			case 22:
				UPMetorStationDataSyncParam param21 = (UPMetorStationDataSyncParam) params;
				ret = UPTsmMessageFactory.buildMetroStationDataSync(param21.getClientSideMaxVer());
				break;
		}
		return ret;
	}

	/**
	 * Wraps a listener event into a Message for the handler. arg becomes what, seIdAliasType goes
	 * to arg1, percentSum to arg2, and the four strings go into the data Bundle. Sending is
	 * asynchronous, so listeners run later on the handler's thread.
	 */
	protected final void postMessage(int arg, int seIdAliasType,
			int percentSum, String appAid, String appName, String resp,
			String msg) {
		// Message.obtain takes a Message from the framework's pool instead of allocating one each
		// time.
		Message m = Message.obtain();
		m.what = arg;
		m.arg1 = seIdAliasType;
		m.arg2 = percentSum;
		Bundle bundle = new Bundle();
		bundle.putString("appAid", appAid);
		bundle.putString("appName", appName);
		bundle.putString("resp", resp);
		bundle.putString("msg", msg);
		m.setData(bundle);
		TsmRequestBase.this.handler.sendMessage(m);
	}

	/**
	 * ArrayList allows duplicates, so a listener added twice is called twice, and one
	 * removeListener call drops only one copy.
	 */
	public final void addListener(TsmCallback listener) {
		this.listeners.add(listener);
	}

	/**
	 * True only while deleteApp or downloadApp is between its start and its end on some thread.
	 */
	public final boolean isOperationInProgress() {
		return this.currentOperation != null;
	}

	public final SeIdInfo getCurrentOperation() {
		return this.currentOperation;
	}

	public final void removeListener(TsmCallback listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Encrypted single-reply request built on sendAndParse; on success msg holds the parsed body
	 * as a Serializable.
	 */
	public final Bundle acquirePhoneAuthCode(final UPPhoneAuthCodeParam params) {
		return sendAndParse(buildMessage(16, params),
				16, true, new TypeToken<UPResponse<UPPhoneAuthCodeResult>>() {
				}.getType());
	}

	public final Bundle applyApp(final UPAppApplyParam params) {
		return sendAndParse(buildMessage(7, params),
				7, true, new TypeToken<UPResponse<UPAppApplyResult>>() {
				}.getType());
	}

	/**
	 * Compares the secure element's info with the server's. A seId in the reply overrides the one
	 * passed in and is written back into the result. If the server asks to continue, its task list
	 * runs first. The result is then returned under msg only if no blocked task failed; otherwise
	 * the task list's failure bundle is returned. Plain success returns the body, and any other
	 * status returns its code and description.
	 */
	public Bundle compareInfo(UPInfoCompareParam param) {
		Bundle ret = sendRequest(15, true, buildMessage(15, param));
		if ("0000".equals(ret.getString("resp"))) {
			String nqMsg = ret.getString("msg");
			UPResponse<UPInfoCompareResult> nqResponse = 
					fromJson(nqMsg, new TypeToken<UPResponse<UPInfoCompareResult>>() {
						}.getType());
			if (nqResponse != null) {
				UPInfoCompareResult result = nqResponse.getBody();
				String seId = param.getSeID();
				String seIdRsp = result != null ? result.getSeId() : null;
				if (!TextUtils.isEmpty(seIdRsp)) {
					seId = seIdRsp;
				}
				if (result != null) {
					result.setSeId(seId);
				}
				if (nqResponse.isContinue()) {
					UPApduTaskListItem[] taskList = result.getApduTasks();
					// With a continue reply and no tasks, the bundle keeps the raw reply text
					// under msg.
					if (taskList != null && taskList.length > 0) {
						Bundle task = executeTaskList(15, seId, null, null, taskList,
								nqResponse.getHead());
						if ("0000".equals(task.getString("resp"))) {
							ret.putSerializable("msg", result);
						} else {
							return task;
						}
					}
				} else if (nqResponse.isSuccess()) {
					ret.putSerializable("msg", nqResponse.getBody());
				} else {
					ret.putString("resp", nqResponse.getStatus().getStatusCode());
					ret.putString("msg", nqResponse.getStatus().getStatusDescription());
				}
			} else { 
				ret.putString("resp", "10016");
				ret.putString("msg", "");
			} 
		} 
		return ret;
	}

	/**
	 * Deletes an application. It marks the operation as running, announces the start, sends the
	 * encrypted delete request and runs any returned task list. It then clears the running mark
	 * and announces the end with success or the error. The bundle from postRequest is returned,
	 * with the raw reply text in msg on success.
	 */
	public final Bundle deleteApp(final UPAppDeleteParam params) {
		this.currentOperation = new SeIdInfo();
		// The application AID goes into the seId field and the alias type starts at 0; progress
		// messages later overwrite the alias type with their percentage.
		this.currentOperation.seId = params.getAppAid();
		this.currentOperation.seIdAliasType = 0;
		postMessage(1, 6, 0, params.getAppAid(), "", "", "");

		Bundle bundle = postRequest(6, buildMessage(6, params));
		// Only a continue reply runs tasks. Any other parsed reply has its body's status code and
		// description copied into the result.
		if ("0000".equals(bundle.getString("resp"))) {
			String strResponse = bundle.getString("msg");
			UPResponse<UPAppDeleteResult> appDelResp = (UPResponse<UPAppDeleteResult>) fromJson(strResponse, 
					new TypeToken<UPResponse<UPAppDeleteResult>>() {
					}.getType());
			if (appDelResp != null) { 
				if (appDelResp.isContinue()) {
					UPApduTaskListItem[] taskList1 = appDelResp.getBody().getApduTasks();
					Bundle ret = executeTaskList(6, params.getSeId(),
								params.getAppAid(), "", taskList1, appDelResp.getHead());
					String execResp = ret.getString("resp");
					if (!("0000".equals(execResp))) {
						bundle.putString("resp", execResp);
						String msg1 = ret.getString("msg");
						bundle.putString("msg", msg1);
					}
				} else {
					String resp1 = appDelResp.getBody().getStatus().getStatusCode();
					String msg2 = appDelResp.getBody().getStatus().getStatusDescription();
					bundle.putString("resp", resp1);
					bundle.putString("msg", msg2);
				}

			} else {
				bundle.putString("resp", "10016");
				bundle.putString("msg", "");
			}
		}  
		// Cleared before the end message is posted, so by the time listeners hear of the end the
		// mark is already gone.
		this.currentOperation = null;
		String resp2 = bundle.getString("resp");
		if ("0000".equals(resp2)) {
			postMessage(4, 6, 100, params.getAppAid(), "", "", "");
		} else {
			String msg3 = bundle.getString("msg");
			postMessage(3, 6, 0, params.getAppAid(), "", resp2, msg3);
		}
		return bundle;
	}

	/**
	 * Same flow as deleteApp, applied to downloading an application with type 11. The app name is
	 * passed through to listeners, and the request goes through sendRequest with encryption.
	 */
	public final Bundle downloadApp(final UPAppDownloadParam params) {
		this.currentOperation = new SeIdInfo();
		this.currentOperation.seId = params.getAppAid();
		this.currentOperation.seIdAliasType = 0;
		postMessage(1, 11, 0, params.getAppAid(), params.getAppName(),
				"", "");

		Bundle bundle = sendRequest(11, true, buildMessage(11, params));

		if ("0000".equals(bundle.getString("resp"))) {
			String respStr1 = bundle.getString("msg");
			UPResponse<UPAppDownloadFirstResult> appDownloadResp = (UPResponse<UPAppDownloadFirstResult>) fromJson(
					respStr1, new TypeToken<UPResponse<UPAppDownloadFirstResult>>() {
						}.getType());
			if (appDownloadResp != null) { 
				if (appDownloadResp.isContinue()) {
					UPApduTaskListItem[] taskList2 = appDownloadResp.getBody().getApduTasks();
					Bundle ret = executeTaskList(11, params.getSeId(), params.getAppAid(),
							params.getAppName(), taskList2, appDownloadResp.getHead());
					String execResp = ret.getString("resp");
					if (!("0000".equals(execResp))) {
						bundle.putString("resp", execResp);
						String msg1 = ret.getString("msg");
						bundle.putString("msg", msg1);
					}
				} else {
					String resp1 = appDownloadResp.getBody().getStatus().getStatusCode();
					String msg2 = appDownloadResp.getBody().getStatus().getStatusDescription();
					bundle.putString("resp", resp1);
					bundle.putString("msg", msg2);
				}
			} else {
			    bundle.putString("resp", "10016");
			    bundle.putString("msg", "");
			}
		} 
		this.currentOperation = null;
		String resp2 = bundle.getString("resp");
		if ("0000".equals(resp2)) {
			postMessage(4, 11, 100, params.getAppAid(), params
					.getAppName(), "", "");
		} else {
			String msg3 = bundle.getString("msg");
			postMessage(3, 11, 0, params.getAppAid(), params.getAppName(), resp2, msg3);
		}
		return bundle;
	}

	/**
	 * Updates application data with type 12 and runs the returned task list like deleteApp. It
	 * neither marks an operation as running nor posts start or end messages, so listeners only see
	 * the task list's progress.
	 */
	public final Bundle updateAppData(final UPAppDataUpdateParam params) {

		Bundle bundle = postRequest(12, buildMessage(12, params));
		
		if ("0000".equals(bundle.getString("resp"))) {
			String strResponse = bundle.getString("msg");
			UPResponse<UPAppDataUpdateResult> appDataUpdResp = 
					(UPResponse<UPAppDataUpdateResult>) fromJson(strResponse, 
					new TypeToken<UPResponse<UPAppDataUpdateResult>>() {
					}.getType());

		    if (appDataUpdResp != null) { 
		    	if (appDataUpdResp.isContinue()) {
		    		UPApduTaskListItem[] taskList = appDataUpdResp.getBody().getApduTasks();
					Bundle ret = executeTaskList(12, params.getSeId(), params.getAppAid(), "",
							taskList, appDataUpdResp.getHead());
					String execResp = ret.getString("resp");
					if (!("0000".equals(execResp))) {
						bundle.putString("resp", execResp);
						String msg1 = ret.getString("msg");
						bundle.putString("msg", msg1);
					}  
				} else {
					String resp1 = appDataUpdResp.getBody().getStatus().getStatusCode();
					String msg2 = appDataUpdResp.getBody().getStatus().getStatusDescription();
					bundle.putString("resp", resp1);
					bundle.putString("msg", msg2);
				}
			} else {
				bundle.putString("resp", "10016");
				bundle.putString("msg", "");
		    }
		} 
		return bundle;
	}

	public final Bundle getAppInfo(final UPGetAppInfoParam params) {
		return sendAndParse(buildMessage(2, params),
				2, true, new TypeToken<UPResponse<UPAppInfoResult>>() {
					}.getType());
	}

	public final Bundle getAppList(final UPGetAppListParam params) {
		return sendAndParse(buildMessage(1, params),
				1, true, new TypeToken<UPResponse<UPAppListResult>>() {
					}.getType());
	}

	public final Bundle getApplyList(UPGetApplyListParam param) {
		return sendAndParse(buildMessage(3, param),
				3, true, new TypeToken<UPResponse<UPAppApplyResult>>() {
					}.getType());
	}

	public final Bundle getAccountInfo(final UPAccountInfoInquiryParam params) {
		return sendAndParse(buildMessage(20, params),
				20, true, new TypeToken<UPResponse<UPAccountInfoInquiryResult>>() {
				}.getType());
	}
	
	public final Bundle getMenuConfig() {
		return sendAndParse(buildMessage(14, null),
				14, true, new TypeToken<UPResponse<UPMenuConfigResult>>() {
					}.getType());
	}

	public final Bundle getSeAppInfo(final UPGetSeAppInfoParam params) {
		return sendAndParse(buildMessage(5, params),
				5, true, new TypeToken<UPResponse<UPSeAppInfoResult>>() {
					}.getType());
	}

	public final Bundle getSeAppList(final UPGetSeAppListParam params) {
		return sendAndParse(buildMessage(4, params),
				4, true, new TypeToken<UPResponse<UPAppListResult>>() {
					}.getType());
	}

	/**
	 * Static and encrypted, so it can be called without an instance; a key exchange may run before
	 * the request is sent.
	 */
	public static Bundle getSupportedDevices() {
		return sendAndParse(buildMessage(18, null),
				18, true, new TypeToken<UPResponse<UPTsmDeviceListResult>>() {
					}.getType());
	}
	
	/**
	 * Type 24 goes unencrypted to the ese/ device list, and buildMessage ignores param for this
	 * type.
	 */
	public static Bundle getTsmDeviceList(UPGetTsmDeviceListParam param) {
		Bundle ret = sendAndParse(buildMessage(24, param),
				24, false, new TypeToken<UPResponse<UPTsmDeviceListResult>>() {
					}.getType());
		return ret;
	}

	public final Bundle getTransElements(final UPGetTransElementsParam params) {
		return sendAndParse(buildMessage(19, params),
				19, true, new TypeToken<UPResponse<UPTransElsResult>>() {
					}.getType());
	}

	public final Bundle hideApply(final UPHideApplyParam params) {
		return sendAndParse(buildMessage(9, params),
				9, true, new TypeToken<UPResponse<UPResponseBody>>() {
					}.getType());
	}

	public final Bundle searchApp(final UPAppSearchParam params) {
		return sendAndParse(buildMessage(10, params),
				10, true,  new TypeToken<UPResponse<UPAppListResult>>() {
					}.getType());
	}

	public final Bundle syncMetroStationData(
			UPMetorStationDataSyncParam params) {
		return sendAndParse(buildMessage(22, params),
				22, true, new TypeToken<UPResponse<UPMetroStationDataSyncResult>>() {
					}.getType());
	}
	
	/**
	 * Common path for requests with a single reply: send, then parse into dataType. On success the
	 * parsed body goes under msg as a Serializable; on failure the envelope's status code and
	 * description are stored. A reply that cannot be parsed gives 10016 with an empty msg.
	 * Transport errors from doRequest come back unchanged.
	 */
	private static <T> Bundle sendAndParse(String msg, final int type, 
			boolean needEncrypt, Type dataType) {
		Bundle bundle = null;
		bundle = sendRequest(type, needEncrypt, msg);
		if ("0000"
				.equals(bundle.getString("resp"))) {
			String strResponse = bundle
					.getString("msg");
			UPResponse response = (UPResponse) fromJson(strResponse,
					dataType);
			if (response != null) {
				if (response.isSuccess()) {
					bundle.putSerializable("msg",
							response
									.getBody());
				} else {
					bundle.putString("resp", response
							.getStatus()
							.getStatusCode());
					bundle.putString(
							"msg",
							response.getStatus()
									.getStatusDescription());
				}
			} else {
				bundle.putString("resp", "10016");
				bundle.putString("msg", "");
			}
		}
		return bundle;
	}
	
}
