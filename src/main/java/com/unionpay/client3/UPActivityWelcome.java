/*
 * Runs the startup splash screen. It posts a device init request, then chains server replies by
 * request code: 1 (init), 66 (app versions), 67 (app details), an optional 10001 (config
 * download), then 38 (system messages). These replies refresh settings, the app list and
 * shortcuts. In parallel it probes for the SE service class and starts the TSM HTTP client. The
 * flags messagesReady, iccardReady and tsmReady record which tracks are done, and either the
 * message reply or TSM success calls initTitleBar once the other two flags are already set.
 */
package com.unionpay.client3;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unionpay.client3.downloadservice.UPDownloadService;
import com.unionpay.client3.iccard.IccardManager;
import com.unionpay.client3.iccard.IccardSession;
import com.unionpay.client3.pushservice.UPPushService;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.BillStore;
import com.unionpay.data.IccardInfo;
import com.unionpay.data.OrderInfo;
import com.unionpay.data.UPAppInfo;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.data.UPDownloadAppInfo;
import com.unionpay.data.UpdateInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.io.HttpClient;
import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.tsm.se.SeCallback;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityWelcome extends UPActivityBase {

	View splashView;
	View progressView;
	WebView webView;

	/**
	 * Filled from the optional "special_offers" object of the init reply; dismissTime is kept in
	 * milliseconds.
	 */
	String specialOffersUrl = null;
	int dismissTime = 0;
	/**
	 * System message array from reply 38; putWelcomeExtras forwards it as the "extra" string.
	 */
	JSONArray messages = null;
	IccardSession iccardSession = null;
	/**
	 * initTitleBar is only reached from the code paths that see messagesReady, iccardReady and
	 * tsmReady all true; delayElapsed is set only through markDelayElapsed.
	 */
	boolean messagesReady = false;
	boolean iccardReady = false;
	boolean delayElapsed = false;
	boolean tsmReady = false;
	/**
	 * True when the SE service class could be loaded; when false, onTsmInitSuccess also marks SE
	 * as unsupported.
	 */
	private boolean seServiceAvailable = false;

	OrderInfo welcomeData;
	/**
	 * App id to the "display" value from reply 66; ids mapped to "1" get status "0" in
	 * handleAppList, and all others, including ids absent here, get "2".
	 */
	private HashMap<String, String> appDisplayMap = new HashMap<String, String>();
	private Handler.Callback handlerCallback = new WelcomeHandlerCallback(this);
	Handler handler = new Handler(handlerCallback);
	private WebViewClient webViewClient = new WelcomeWebViewClient(this);
	private SeCallback seCallback = new WelcomeSeCallback(this);

	private UpdateInfo updateInfo;

	/**
	 * Both come from reply 1; the config file is fetched only when confVersion exceeds the bundled
	 * conf version and confUrl is non-empty.
	 */
	private String confUrl;
	private String confVersion;

	private BillStore<UPAppShortcut> shortcuts;
	/**
	 * True only when the device vid equals "0000"; handleAppList then rebuilds and saves the
	 * shortcut store.
	 */
	private boolean hasShortcuts;

	@Override
	protected final String getPageName() {
		return "WelcomeView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		splashView = findViewById(R.id.splash_view);
		progressView = findViewById(R.id.continue_view);
		findViewById(R.id.special_offer_close).setOnClickListener(new CloseOfferClickListener(this));
		webView = (WebView) findViewById(R.id.special_offer_webview);
		webView.setWebViewClient(webViewClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		messages = null;
		
		shortcuts = dataManager.loadStore("shortcuts");
		hasShortcuts = "0000".equals(DeviceUtils.getVid());
		
		// The app version name loses its dots, so "3.1.2" is sent as "312".
		String deviceInfo = UPMessageFactory.createInitMessage(DeviceUtils.getDeviceId(), StringResources
				.getConfVersion(), DeviceUtils.getAppVersionName().replace(".", ""), "android",
				Build.VERSION.SDK, Build.BRAND + "_" + Build.MODEL, DeviceUtils
						.getDeviceSerial(), DeviceUtils.getNetworkInfo(), DeviceUtils.getScreenInfo());
		// Request code 1 starts the reply chain handled in onRequestSuccess.
		sendRequestByCode(1, ServerUrls.INIT_URL,  "POST", "0", deviceInfo);

		// When the SE service class cannot be loaded, the IC card track is marked done at once and
		// the card info is cleared.
		try {
			Class.forName("org.simalliance.openmobileapi.SEService");
			seServiceAvailable = true;
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			seServiceAvailable = false;
		}
		if (seServiceAvailable) {
			IccardManager iccardManager = IccardManager.getInstance(); // 准备操作安全控件
			iccardSession = new IccardSession(iccardManager);
			iccardManager.init(seCallback, getApplicationContext()); // 准备安全控件
		} else {
			UPLog.d("iccard initFailed"); // 标记安全控件已处理完成
			iccardReady = true;
			dataManager.setIccardInfo((IccardInfo) null);
		}
		// If the TSM client cannot be set up, tsmReady is forced true so the readiness checks
		// elsewhere are not held up by it.
		try {
			HttpClient.init(new TsmInitCallback(this));
		} catch (IOException e) {
			e.printStackTrace();
			tsmReady = true;
		}
	}
	
	/**
	 * Consumes the back key so the splash screen cannot be left with it; every other key returns
	 * false without reaching the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	// Tags the intent with this activity and the pending system messages
	static void putWelcomeExtras(UPActivityWelcome welcome, Intent intent) {
		intent.putExtra("which_activity", UPActivityWelcome.class.getName());
		if (welcome.messages != null) {
			intent.putExtra("extra", welcome.messages.toString());
		}
	}

	/**
	 * Package-level setter for the delay flag; always returns true.
	 */
	static boolean markDelayElapsed(UPActivityWelcome welcome) {
		welcome.delayElapsed = true;
		return true;
	}

	/**
	 * Package-level setter for the IC card flag; always returns true, and does not itself check
	 * the other flags.
	 */
	static boolean markIccardReady(UPActivityWelcome welcome) {
		welcome.iccardReady = true;
		return true;
	}

	// True when the stored version differs from the guide version
	static boolean isGuideVersionChanged(UPActivityWelcome welcome) {
		return !PrefUtils.getString(welcome, "current_version", "", 1)
				.equals(StringResources.getString("guide_version"));
	}

	/**
	 * Reads "welcome_from_flag" (default 1): values 2 and 3 post their own runnables after 500 ms,
	 * and any other value goes through proceedAfterDelay, which also waits 500 ms.
	 */
	final void initTitleBar() {
		switch (getIntent().getIntExtra("welcome_from_flag", 1)) {
		case 2:
			new Handler().postDelayed(new FromFlagTwoRunnable(this), 500);
			break;
		case 3:
			new Handler().postDelayed(new FromFlagThreeRunnable(this), 500);
			break;
		default:
			proceedAfterDelay();
			break;
		}
	}
	
	/**
	 * Starts the push service, then asks for 50 system messages (request 38) using the saved
	 * "msg_sys_timestamp"; when none is saved, the current time is sent instead.
	 */
	private void initLoadingViews() {
		Intent pushIntent = new Intent(getApplicationContext(), UPPushService.class);
		startService(pushIntent);
		
		messages = null;
		String ms = PrefUtils.getString(this, "msg_sys_timestamp", UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), 1);
		String message = UPMessageFactory.createMessageListRequest(ms, "50");
		requestData(38, message);
		sessionManager.init();
	}

	private void showMessageDialog(String message) {
		showDialogWithButtons(1, message, StringResources
				.getString("btn_ok"), "");
	}

	private void proceedAfterDelay() {
		new Handler().postDelayed(new WelcomeProceedRunnable(this), 500);
	}
	
	/**
	 * Builds the final app list in two passes: local apps keep their local order but take the
	 * server copy when reply 67 has that id, then server-only apps follow in reply order; e.g.
	 * local [A, B] and server [B', C] give [A, B', C].
	 */
	private void handleAppList(JSONObject json) throws JSONException {
		JSONArray appArr = json.getJSONArray("apps");
		LinkedHashMap<String, UPAppInfo> localApps = dataManager.getAppMap();

		LinkedHashMap<String, UPAppInfo> serverApps = new LinkedHashMap<String, UPAppInfo>();
		for (int i = 0; i < appArr.length(); ++i) {
			String appStr = appArr.getString(i);
			UPAppInfo app = new UPAppInfo().initFromJsonString(appStr);
			serverApps.put(app.getID(), app);
		}

		ArrayList<UPAppInfo> apps = new ArrayList<UPAppInfo>();
		for (Iterator<Map.Entry<String, UPAppInfo>> iterator = localApps.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, UPAppInfo> entry = iterator.next();
			UPAppInfo localApp = entry.getValue();

			UPAppInfo serverApp = serverApps.get(localApp.getID());
			if (serverApp == null) { // local only
				serverApp = localApp;
			}
			serverApp.setStatus("1".equals(appDisplayMap.get(serverApp.getID())) ? 
								"0" : "2");
			apps.add(serverApp);
			// Removing each matched id leaves only server-only apps for the second loop.
			serverApps.remove(serverApp.getID());
		}

		// server only
		Set<Map.Entry<String, UPAppInfo>> set = serverApps.entrySet();
		for (Iterator<Map.Entry<String, UPAppInfo>> iterator = set.iterator(); iterator
				.hasNext();) {
			Map.Entry<String, UPAppInfo> entry = iterator.next();
			UPAppInfo app = entry.getValue();
			app.setStatus("1".equals(appDisplayMap.get(app.getID())) ? 
					"0" : "2");
			apps.add(app);
		}

		UPAppInfo appA[] = apps.toArray(new UPAppInfo[apps.size()]);
		// A failed save is turned into a JSONException so it takes the same catch path as a parse
		// error, requestWithKey with "10003".
		if (!dataManager.saveApps(appA)) {
			throw new JSONException("");
		}
		if (hasShortcuts) {
			shortcuts = new BillStore<UPAppShortcut>(UPAppShortcut.class);
			for (UPAppShortcut shortcut : dataManager.getShortcuts()) {
				shortcuts.add(shortcut);
			}
			dataManager.saveStore("shortcuts", shortcuts);
		}
		
		// An empty confVersion counts as 0; e.g. bundled 5, server 6 and a conf URL fetch
		// config.ini as request 10001, whose success reloads the config and then calls
		// initLoadingViews; otherwise the message step starts right away.
		if (Integer.valueOf(StringResources.getConfVersion()).intValue() < (!TextUtils.isEmpty(confVersion) ? Integer.valueOf(confVersion).intValue() : 0) && !TextUtils.isEmpty(confUrl)) {
			sendSecureRequest(new NetRequest(10001), confUrl, ServerUrls.CONFIG_DIR+"config.ini");
		} else {
			initLoadingViews();
		}
		
	}

	/**
	 * Item 1, the OK of the error dialogs, finishes the activity; item 2, confirming the update
	 * dialog, hands the update download URL to the download service and then finishes.
	 */
	@Override
	protected final void onItemSelected(int index) {
		super.onItemSelected(index);
		switch (index) {
		case 1:
			finish();
			break;
		case 2: // 开始升级
			Intent it = new Intent(new Intent(getApplicationContext(), UPDownloadService.class));
			UPDownloadAppInfo downloadInfo = new UPDownloadAppInfo();
			downloadInfo.setName(StringResources.getString("app_name"));
			downloadInfo.setDownloadUrl(updateInfo.getDownloadUrl());
			downloadInfo.setType(0);
			it.putExtra("info", downloadInfo);
			startService(it);
			finish();
			break;
		}
	}

	/**
	 * Cancelling the update dialog (index 2) also finishes, so the update-type "2" path never
	 * continues startup.
	 */
	@Override
	protected final void onCancelButton(int index) {
		super.onCancelButton(index);
		switch (index) {
		case 2:
			finish();
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String responseData) {
		super.onRequestSuccess(request, responseData);
		int code = request.getCode();
		// Codes 1 to 998 are JSON replies read through parseResponse, and a null result is
		// ignored; codes above 10000 are the config download; codes 999 to 10000 are not handled.
		if (code > 0 && code < 999) {
			try {
				JSONObject json = this.parseResponse(request, responseData);
				if (json != null) {
					switch (code) {
					case 1:
						// Required keys use getString, so a missing one throws into the catch
						// below; optional keys use the opt methods.
						confVersion = json.getString("conf_version");
						dataManager.setLoginRegex(json.getString("login_regex"));
						dataManager.setImgFolder(json.getString("img_folder"));
						dataManager.setResVersion(json.getString("res_version"));
						UPMessageFactory.refreshSessionKey(json.getString("secret"));
						
						String baseUrl = json.getString("base_url");
						dataManager.setBaseUrl(baseUrl);
						confUrl = dataManager.getUrl("conf_url", false);
						
						JSONObject offers = json.optJSONObject("special_offers");
						if (offers != null) {
							specialOffersUrl = offers.optString("url");
							// The value is in seconds; e.g. 2.5 becomes 2500 ms.
							dismissTime = (int) (offers.optDouble("dismiss_time", 0) * 1000);
						}
						PrefUtils.putString(this, "has_new_order", json.optString("has_new_order"), 1);
						PrefUtils.putString(this, "vc_switch", json.getString("vc_switch"), 1);
						PrefUtils.putString(this, "upload_switch", json.getString("upload_switch"), 1);
						updateInfo = UpdateInfo.fromJson(json.getJSONObject("update_info"));
						dataManager.setUpdateInfo(updateInfo);
						// Update type "2" stops the chain and shows dialog 2; any other type
						// stores the vid and continues with request 66.
						if (!"2".equals(updateInfo.getUpdateType())) {
							String vid = json.optString("vid");
							if (!TextUtils.isEmpty(vid)) {
								DeviceUtils.setVid(vid);
								PrefUtils.putString(this, "vid", vid, 1);
							}
							requestData(66, UPMessageFactory.createAppVersionsRequest());
						} else {
							showDialogWithMessage(2, (CharSequence)null, updateInfo.getDescription(), StringResources.getString("btn_ok"), StringResources.getString("btn_cancel")); 
						}
						break;
					case 66:
						ArrayList<String> apps = new ArrayList<String>();
						JSONArray appArr = json.getJSONArray("apps");
						for (int i = 0; i < appArr.length(); ++i) {
							JSONObject appObj = appArr.getJSONObject(i);
							String id = appObj.getString("id");
							String version = appObj.getString("v");
							String display = appObj.optString("display");
							
							UPAppInfo app = dataManager.getApp(id);
							// Only apps unknown locally or whose version differs, ignoring case,
							// are asked for in request 67, but the display value is recorded for
							// every listed id.
							if (app == null || !version.equalsIgnoreCase(app.getVersion())) {
								apps.add(id);
							}
							appDisplayMap.put(id, display);
						}
						
						requestData(67, UPMessageFactory.createAppDetailsRequest(apps.toArray(new String[apps.size()])));
						
						break;
					
					
					
					case 67:
						
						handleAppList(json);
						break;
					case 38:
						String newest_ts = json.optString("newest_ts");
						if (!TextUtils.isEmpty(newest_ts)) {
							PrefUtils.putString(this, "msg_sys_timestamp", newest_ts, 1);							
						}
						
						// Stays null when the reply has no "messages" array, in which case no
						// "extra" is added to the intent.
						this.messages = json.optJSONArray("messages");
						messagesReady = true;
						// One of the two places that can start initTitleBar; whichever track
						// finishes last triggers it.
						if (iccardReady && tsmReady) {
							initTitleBar();
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				requestWithKey(request, "10003");
			}
		} else if (code > 10000) {
			switch (code) {
			case 10001:
				getApplicationContext();
				// After the config file arrives, server URLs are reloaded; every success above
				// 10000 then moves on to the message step.
				ServerUrls.reloadConfig();
				break;
			}
			initLoadingViews();
		}
	}
	
	@Override
	protected final void handleResponseCode(NetRequest request,
			String responseCode, String responseMsg) {
		// Server error codes for requests 1 to 998 show the message in dialog 1, except request
		// 38, whose failure still proceeds after 500 ms without checking the readiness flags;
		// codes above 10000 also show the message.
		int code = request.getCode();
		if (code > 0 && code < 999) {
			if (38 != code) {
				showMessageDialog(responseMsg);
			} else {
				this.proceedAfterDelay();
			}
		} else if (code > 10000) {
			showMessageDialog(responseMsg);
		}
	}

	@Override
	public final boolean isFeatureEnabled() {
		return false;
	}

	/**
	 * Shows the given message, or, when it is empty, a local string looked up from the error code;
	 * tsmReady stays false.
	 */
	protected final void onTsmInitFailed(String error, String message) {
		UPLog.d("tsm init failed:" + error);
		showDialogWithButtons(1,
				TextUtils.isEmpty(message) ? StringResources.getString(UPTsmStatus
						.getLocalErrorMsg(error)) : message, StringResources
						.getString("btn_ok"), "");
	}

	/**
	 * The second place that can start initTitleBar, here when messages and the IC card are already
	 * ready.
	 */
	protected final void onTsmInitSuccess() {
		UPLog.d("tsm init success");
		tsmReady = true;
		if (!seServiceAvailable) {
			dataManager.setSeSupported(false);
		}
		if (iccardReady && messagesReady) {
			initTitleBar();
		}
	}

}
