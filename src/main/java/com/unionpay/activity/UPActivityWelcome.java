/*
 * Runs the launch screen. onCreate either shows the user notice dialog (id 41) or starts loading
 * at once through onCancel2, which probes for the SE class, runs the IC card step and sends
 * sys.init as request 1. startPushService is gated by two flags, initSuccess from onInitSuccess
 * and iccardReady from onScanPhoto or CardCheckCallback, and it posts SplashAdRunnable only when
 * both hold. goToNextPage picks the main or guide page, plus extra targets from welcome_from_flag
 * or a chsp data URI, and starts each at once or parks it in pendingIntent during the logo hold.
 */
package com.unionpay.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.activity.coupon.UPActivityBrandDetail;
import com.unionpay.activity.life.UPActivityLifeAppDelegate;
import com.unionpay.activity.life.payment.UPActivityQueryResult;
import com.unionpay.activity.mine.UPActivityMyMessage;
import com.unionpay.activity.mine.UPActivityTransDetail;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.UPLogCrashCommitService;
import com.unionpay.base.VersionCheckLauncher;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.iccard.UPICCardManager;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.network.model.UPPushUrlContent;
import com.unionpay.network.model.UPUpdateInfo;
import com.unionpay.network.model.req.UPCheckSysVersionReqParam;
import com.unionpay.network.model.req.UPInitReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPInitRespParam;
import com.unionpay.push.UPPushReceiver;
import com.unionpay.push.UPPushService;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPCheckBox;

import java.util.HashMap;
import java.util.List;

public class UPActivityWelcome extends UPActivityBase {
	/**
	 * Set in onCancel2 by the class lookup; onScanPhoto starts the card reader only when it is
	 * true.
	 */
	private boolean seServiceAvailable;
	private UPCheckBox mRemindCheckBox;
	View loadingView2;
	View retryView;

	/**
	 * One gate of startPushService. onScanPhoto resets it to false, and it becomes true either
	 * right away when no reader is used or from CardCheckCallback on result 0.
	 */
	boolean iccardReady = false;
	RelativeLayout adImageLayout;

	/**
	 * Folder of cached splash images; SplashAdRunnable appends the image name and ".png".
	 */
	final static String welcomeDir = UPUtils
			.getWorkFolder(UPUtils.Path.DATA) + "/welcome/";
	/**
	 * Kept so that onDestroy can recycle its bitmap.
	 */
	BitmapDrawable backgroundDrawable;
	View noticeView;
	/**
	 * The other gate of startPushService. onCancel clears it before each sys.init, and
	 * onInitSuccess sets it as its last field change.
	 */
	private boolean initSuccess;
	private UPInitRespParam initResp;
	/**
	 * When false, goToNextPage stores intents in pendingIntent instead of starting them and does
	 * not finish; LogoDelayHandler sets it back to true.
	 */
	boolean startImmediately = true;
	/**
	 * Holds a single intent. Each deferred assignment in goToNextPage replaces the previous one,
	 * and LogoDelayHandler starts whatever is held when the hold ends.
	 */
	Intent pendingIntent;
	/**
	 * Its delayed message 0 is the ad timeout. The ad listeners and onDestroy remove it.
	 */
	Handler timeoutHandler = new AdTimeoutHandler(this);

	private boolean skipFlag = false;
	private boolean launchFlag = false;
	/**
	 * Taken from the launch intent in onCancel2 and read at the end of goToNextPage for chsp
	 * links.
	 */
	Uri dataUri;

	/**
	 * Returns false only when the channel is empty or starts with XSJ and user_remind is
	 * unchecked, which is the same case in which onCreate shows the notice dialog.
	 */
	@Override
	protected boolean shouldInitData() {
		String channel = DeviceInfo.getChannel();
		boolean isChecked = UpPreferences.getBoolean4(this,
				"user_remind", false);
		if ((TextUtils.isEmpty(channel) || channel.startsWith("XSJ"))
				&& !isChecked) {
			return false;
		}
		return true;
	}

	@Override
	protected String getPageName() {
		return "WelcomeView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unless the page was launched with from_paipai, it finishes when the top task already
		// holds more than one activity.
		if (!getIntent().getBooleanExtra("from_paipai", false)) {
			ActivityManager activityManager = (ActivityManager) getSystemService(
					ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
			synchronized (list) {
				if (list.size() > 0 && list.get(0).numActivities > 1) {
					finish();
				}
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		loadingView2 = findViewById(R.id.pb_loading);
		retryView = findViewById(R.id.tv_retry);
		// tapping the page retries after a failed init
		findViewById(R.id.view_main).setOnClickListener(
				new WelcomeRetryClickListener(this));

		String channel = DeviceInfo.getChannel();
		boolean isChecked = UpPreferences.getBoolean4(this,
				"user_remind", false);
		// This is the exact negation of the shouldInitData test. Otherwise the notice dialog
		// waits, and onConfirmed starts loading while onCancelled closes the page.
		if ((!TextUtils.isEmpty(channel) && !channel.startsWith("XSJ"))
				|| isChecked) {
			onCancel2();
		} else {
			RelativeLayout remindLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.dialog_welcome_usr_remind, null);
			mRemindCheckBox = (UPCheckBox) remindLayout
					.findViewById(R.id.checkBox1);

			UPDialogBuilder builder = new UPDialogBuilder();
			builder
					.setDialogType(DialogType.MUCH_TEXT_VIEW)
					.setCustomView(remindLayout)
					.setPositiveText(
							LocalStrings.getString("btn_ok"))
					.setNegativeText(
							LocalStrings.getString("btn_cancel"))
					.setTitle(
							LocalStrings
									.getString("text_user_remind_title"));

			// Id 41 ties this dialog to the branches in onConfirmed and onCancelled.
			showDialog(new UPID(41), false, builder.getParams());
		}

		// show the Baidu logo for this channel when the switch is set, and delay the next page
		if (!TextUtils.isEmpty(channel)
				&& channel.contains("00017")
				&& !TextUtils.isEmpty(LocalStrings
						.getString("switch_baidu_logo"))) {
			findViewById(R.id.baidu_icon).setVisibility(View.VISIBLE);
			// Held for 2000 ms; LogoDelayHandler then launches whatever target was parked
			// meanwhile.
			startImmediately = false;
			// Nothing removes this message, so LogoDelayHandler runs 2000 ms later in every case.
			// An intent parked by an earlier goToNextPage call starts at that point.
			Handler tmpHandler = new LogoDelayHandler(this);
			tmpHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	private ICCardHelper iccardReader;
	/**
	 * Handed to the card helper in onScanPhoto; result 0 sets iccardReady and retries
	 * startPushService.
	 */
	private ICCardCallback iccardListener = new CardCheckCallback(this);

	/**
	 * Starts loading: it records the data URI, probes the SE class, runs the card step and the
	 * init request, and starts the crash log service. Called from onCreate or after the notice is
	 * confirmed.
	 */
	private void onCancel2() {
		dataUri = getIntent().getData();

		try {
			// This is only a class lookup. When the class is absent, SE use is switched off in the
			// data engine and onScanPhoto skips the reader.
			Class.forName("org.simalliance.openmobileapi.SEService");
			seServiceAvailable = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			dataEngine.setSeEnabled(false);
			seServiceAvailable = false;
		}

		onScanPhoto();
		onCancel();

		startService(new Intent(this, UPLogCrashCommitService.class));
	}

	/**
	 * Recycles the splash bitmap if one was loaded and is not yet recycled. It also drops a
	 * pending ad timeout so that AdTimeoutHandler cannot act on a destroyed page.
	 */
	@Override
	protected void onDestroy() {
		if (backgroundDrawable != null) {
			Bitmap itemBitmap = backgroundDrawable.getBitmap();
			if (itemBitmap != null && !itemBitmap.isRecycled()) {
				itemBitmap.recycle();
			}
		}
		if (timeoutHandler.hasMessages(0)) {
			timeoutHandler.removeMessages(0);
		}
		super.onDestroy();
	}

	/**
	 * Resets iccardReady, then either starts the IC card task, leaving readiness to
	 * CardCheckCallback, or marks the card step ready at once. WelcomeRetryClickListener runs it
	 * again on retry.
	 */
	final void onScanPhoto() {
		iccardReady = false;
		// The model test is a substring match against the device_iccard_model string, and it
		// applies only when SE support was found.
		if (seServiceAvailable
				&& DeviceInfo.getDeviceModel().contains(
						LocalStrings.getString("device_iccard_model"))) {
			UPICCardManager.getInstance().connect(null, this);
			iccardReader = new ICCardHelper(this, networkManager);
			iccardReader.setListener(iccardListener);
			iccardReader.startTask(0, new Object[0]);
		} else {
			iccardReady = true;
		}

	}

	/**
	 * Clears initSuccess and sends sys.init as request id 1. The reply arrives in onRequestResult,
	 * and a failure arrives in onNavigateByAction.
	 */
	final void onCancel() {
		initSuccess = false;
		sendRequestById(1, new UPRequest(
				"sys.init", new UPInitReqParam()));
	}

	/**
	 * Copies the init reply into the data engine and device info, stores the ids, then sets
	 * initSuccess and tries startPushService. It reads initResp, which onRequestResult assigns
	 * before any call here.
	 */
	private void onInitSuccess() {
		dataEngine
				.setLoginRegex(initResp.getLoginRegex());
		dataEngine
				.setImgFolder(initResp.getImgFolder());
		dataEngine
				.setResVersion(initResp.getResFolder());
		dataEngine.setBaseUrl(
				initResp.getBaseUrl());
		dataEngine
				.setUploadSwitch(initResp.shouldUploadCount());
		dataEngine
				.setConfigVersion(initResp.getConfigVersion());

		String appId = initResp.getVid();
		String nonLoginId = initResp.getNonLoginID();
		// An empty nonLoginId leaves both the stored value and the app secret unchanged.
		if (!TextUtils.isEmpty(nonLoginId)) {
			UpPreferences.putString(this, "nonLoginId", nonLoginId,
					1);
			DeviceInfo.setAppSecret(nonLoginId);
		}

		if (!TextUtils.isEmpty(appId)) {
			DeviceInfo.setAppId(appId);
			String preAppId = UpPreferences.getString2(this, "vid",
					1);
			// Compared with the vid saved by an earlier run. A change is broadcast inside this
			// package only to receivers that hold CONTROL_RECEIVE, and the new value is saved
			// afterwards.
			if (!appId.equals(preAppId)) {
				Intent intent = new Intent("com.unionpay.permission.VID_CHANGED");
				intent.putExtra("vid", appId);
				intent.setPackage(getPackageName());
				sendBroadcast(intent, "com.unionpay.permission.CONTROL_RECEIVE");
			}

			UpPreferences.putString(this, "vid", appId,
					1);
		}

		initSuccess = true;
		startPushService();
	}

	/**
	 * Called from both onInitSuccess and CardCheckCallback, so whichever of the two finishes later
	 * passes the gate. For example, with no card reader iccardReady is already true, and the init
	 * reply starts the push service and posts SplashAdRunnable.
	 */
	final void startPushService() {
		if (!initSuccess || !iccardReady) {
			return;
		}
		Intent intent = new Intent(this, UPPushService.class);
		intent.putExtra("vid", DeviceInfo.getAppId());
		startService(intent);
		// SplashAdRunnable shows the ad or moves on after 500 ms.
		new Handler().postDelayed(new SplashAdRunnable(this), 500);
	}

	/**
	 * Starts the version check, then picks the base page. Extra targets come from
	 * welcome_from_flag, where the default of 1 adds none, and from a chsp data URI. Each intent
	 * is started now or parked in pendingIntent depending on startImmediately, and the page
	 * finishes only when not deferred.
	 */
	void goToNextPage() {
		VersionCheckLauncher
				.startCheckService(
						this,
						true,
						UPCheckSysVersionReqParam.buildUpdateFlag(false, true,
								false));
		Intent mainIntent;
		String versionCode = UpPreferences.getString2(this,
				"currentVersion", 1);
		// Only a stored currentVersion equal to the app version code selects UPActivityMain; any
		// other stored value, or none at all, selects UPActivityGuide.
		if (DeviceInfo.getVersionCode().equals(versionCode)) {
			mainIntent = new Intent(this, UPActivityMain.class);
		} else {
			mainIntent = new Intent(this, UPActivityGuide.class);
		}

		if (startImmediately) {
			startActivity(mainIntent);
		} else {
			pendingIntent = mainIntent;
		}

		Intent verIntent = getIntent();
		int flag = verIntent.getIntExtra("welcome_from_flag", 1);

		switch (flag) {
		// Opens the pushed URL in a web page with the push receiver's default configs. This target
		// is started directly even during the logo hold.
		case 4: {
			UPPushUrlContent pushUrl = (UPPushUrlContent) verIntent
					.getSerializableExtra("m");
			final String tmp = pushUrl.getUrl();
			final String title = pushUrl.getTitle();
			startWebPage(tmp, UPPushReceiver.defaultAppConfigs);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
			break;
		// Brings the main page forward with CLEAR_TOP and SINGLE_TOP, passing the launch intent's
		// n extra as info (0 if absent).
		case 5: {
			Intent newIntent = new Intent(this, UPActivityMain.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			newIntent.putExtra("info", getIntent().getIntExtra("n", 0));
			if (startImmediately) {
				startActivity(newIntent);
			} else {
				pendingIntent = newIntent;
			}
		}
			break;
		// Transaction detail for the rowKey carried by the launch intent.
		case 6: {
			Intent newIntent = new Intent(this, UPActivityTransDetail.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			newIntent.putExtra("welcome_from_flag", 1);
			newIntent.putExtra("rowKey", getIntent().getStringExtra("rowKey"));
			if (startImmediately) {
				startActivity(newIntent);
			} else {
				pendingIntent = newIntent;
			}
		}
			break;
		// The query result page travels as innerIntent inside UPActivityLifeAppDelegate, with
		// needLoginCheck taken from the app info.
		case 2: {
			UPAppInfo appToQuery = (UPAppInfo) verIntent
					.getSerializableExtra("current_app");
			Intent queryIntent = new Intent(this, UPActivityQueryResult.class);
			queryIntent.putExtra("current_app", appToQuery);
			queryIntent.putExtra("o",
					verIntent.getSerializableExtra("o"));
			queryIntent.putExtra("query_result_from_flag",
					3);
			queryIntent.putExtra("entrance",
					2);

			Intent intent2 = new Intent(this,
					UPActivityLifeAppDelegate.class);
			intent2.putExtra("needLoginCheck",
					appToQuery.needLogin());
			intent2.putExtra("innerIntent", queryIntent);
			if (startImmediately) {
				startActivity(intent2);
			} else {
				pendingIntent = intent2;
			}
			overridePendingTransition(0, 0);
		}
			break;
		// Message page wrapped in the delegate with the login check always on.
		case 7: {
			Intent intent = new Intent(this, UPActivityMyMessage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("welcome_from_flag", 1);
			Intent intent2 = new Intent(this,
					UPActivityLifeAppDelegate.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("needLoginCheck", true);
			intent2.putExtra("innerIntent", intent);
			if (startImmediately) {
				startActivity(intent2);
			} else {
				pendingIntent = intent2;
			}
		}
			break;
		// The NFC home page is named by class string, and the launch intent's nfcIntent parcelable
		// is passed through to it.
		case 8: {

			Intent nfcIntent = new Intent().setClassName(this, "com.unionpay.activity.nfc.UPActivityNfcHome");
			nfcIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			nfcIntent.putExtra("welcome_from_flag", 1);
			Parcelable realNfcIntent = (Parcelable) getIntent().getParcelableExtra(
					"nfcIntent");
			nfcIntent.putExtra("nfcIntent", realNfcIntent);
			nfcIntent.putExtra("entrance",
					0);
			Intent nfcIntent2 = new Intent(this,
					UPActivityLifeAppDelegate.class);
			nfcIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			nfcIntent2.putExtra("needLoginCheck", true);

			nfcIntent2.putExtra("innerIntent", nfcIntent);

			if (startImmediately) {
				startActivity(nfcIntent2);
			} else {
				pendingIntent = nfcIntent2;
			}
		}
			break;
		// Nothing is started when the current_app extra is missing or getIntentByAppDestPrefix
		// returns null.
		case 3: {

			UPAppInfo paramAppItems = (UPAppInfo) verIntent
					.getSerializableExtra("current_app");
			if (null != paramAppItems) {
				Intent intent = paramAppItems.getIntentByAppDestPrefix(this);
				if (null != intent) {
					intent.putExtra("entrance",
							2);
					intent.putExtra("payment_from_flag",
							3);
					intent.putExtra("d",
							verIntent.getSerializableExtra("d"));
					intent.putExtra("current_app", paramAppItems);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent2 = new Intent(this,
							UPActivityLifeAppDelegate.class);
					intent2.putExtra("needLoginCheck",
							paramAppItems.needLogin());

					intent2.putExtra("innerIntent", intent);

					if (startImmediately) {
						startActivity(intent2);
					} else {
						pendingIntent = intent2;
					}
					overridePendingTransition(0, 0);
				}
			}

		}
			break;
		default:
			break;
		}
		// 处理 chsp 链接的跳转
		if (null != dataUri) {
			// Only the chsp scheme is handled. The hosts detail, activity, expenseshare and
			// dareshare each pick a page, and any other host starts nothing.
			String scheme = dataUri.getScheme();
			String host = dataUri.getHost();
			if ("chsp".equals(scheme)) {
				String detailUrl = null;
				if ("detail".equals(host)) {
					String cityCode = dataUri.getQueryParameter("cityCd");
					String brandId = dataUri.getQueryParameter("brandId");
					String billId = dataUri.getQueryParameter("billId");
					String urlType = dataUri.getQueryParameter("urlType");
					String recmdUsrId = dataUri.getQueryParameter("recmdUsrId");
					dataUri.getQueryParameter("leftNum");
					dataUri.getQueryParameter("anchor");
					String uri = dataUri.getQueryParameter("uri");
					String updTime = dataUri.getQueryParameter("updTime");
					// urlType 1 with a non-empty uri takes the first branch, and urlType 10 takes
					// the brand branch. Every other value, including 1 with no uri or no urlType
					// at all, reaches the last branch.
					boolean isActivity = TextUtils.isEmpty(urlType) ? false
							: ("1".equals(urlType) && !TextUtils
									.isEmpty(uri));
					if (isActivity) {
						uri = Uri.decode(uri);
						HashMap<String, String> map = new HashMap<String, String>();
						if (!TextUtils.isEmpty(recmdUsrId)) {
							map.put("recmdUsrId", recmdUsrId);
						}
						if (!TextUtils.isEmpty(updTime)) {
							map.put("updTime", updTime);
						}
						// url_bill_detail is filled with brandId, billId and cityCode in that
						// order. getFullUrl then adds recmdUsrId and updTime only when they are
						// present.
						String eventIntent = String.format(
								LocalStrings.getString("url_bill_detail"),
								brandId, billId, cityCode);
						String eventUrl = UPUtils.getFullUrl(eventIntent, map);
						Intent intent = new Intent(this, UPActivityWeb.class);
						intent.putExtra("url",
								AppConfig.serverUrl + eventUrl);
						if (startImmediately) {
							startActivity(intent);
						} else {
							pendingIntent = intent;
						}

					} else if ("10".equals(urlType)) {
						// Unlike the other branches, these four values are put into the map even
						// when they are empty or null.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("recmdUsrId", recmdUsrId);
						map.put("cityCd", cityCode);
						map.put("brandId", brandId);
						map.put("billId", billId);
						if (!TextUtils.isEmpty(updTime)) {
							map.put("updTime", updTime);
						}
						String url_addr = UPUtils.getFullUrl(LocalStrings
								.getString("url_brand_detail"), map);
						Intent intent = new Intent(this,
								UPActivityBrandDetail.class);
						intent.putExtra("url",
								AppConfig.serverUrl + url_addr);
						intent.putExtra("brandId", brandId);
						intent.putExtra("cityCd", cityCode);
						if (startImmediately) {
							startActivity(intent);
						} else {
							pendingIntent = intent;
						}
					} else {
						String title;
						if ("1".equals(urlType)) {
							title = LocalStrings
									.getString("title_detail_coupon");
						} else if ("3".equals(urlType)) {
							title = LocalStrings
									.getString("title_detail_rebate");
						} else {
							title = LocalStrings
									.getString("title_detail_ticket");
						}
						HashMap<String, String> map = new HashMap<String, String>();
						boolean needAnchor = true;
						if ("1".equals(urlType)) {
							needAnchor = false;
						} else if ("3".equals(urlType)) {
							needAnchor = false;
						}
						if (!TextUtils.isEmpty(recmdUsrId)) {
							map.put("recmdUsrId", recmdUsrId);
						}
						if (!TextUtils.isEmpty(updTime)) {
							map.put("updTime", updTime);
						}
						String eventIntent = String.format(
								LocalStrings.getString("url_bill_detail"),
								brandId, billId, cityCode);
						String eventUrl = UPUtils.getFullUrl(eventIntent, map);
						Intent intent = new Intent(this, UPActivityWeb.class);
						intent.putExtra("url",
								AppConfig.serverUrl + eventUrl);
						if (startImmediately) {
							startActivity(intent);
						} else {
							pendingIntent = intent;
						}
					}
				} else if ("activity".equals(host)) {
					// The decoded url parameter is appended to AppConfig.serverUrl, and no page
					// starts unless isServerPage accepts the result.
					detailUrl = dataUri.getQueryParameter("url");
					String pageUrl = AppConfig.serverUrl
							+ Uri.decode(detailUrl);
					if (isServerPage(pageUrl)) {
						Intent intent = new Intent(this, UPActivityWeb.class);
						intent.putExtra("url", pageUrl);
						if (startImmediately) {
							startActivity(intent);
						} else {
							pendingIntent = intent;
						}
					}
				} else if ("expenseshare".equals(host)) {
					// Handled the same way as the activity host.
					detailUrl = dataUri.getQueryParameter("url");
					String pageUrl = AppConfig.serverUrl
							+ Uri.decode(detailUrl);
					if (isServerPage(pageUrl)) {
						Intent intent = new Intent(this, UPActivityWeb.class);
						intent.putExtra("url", pageUrl);
						if (startImmediately) {
							startActivity(intent);
						} else {
							pendingIntent = intent;
						}
					}
				} else if ("dareshare".equals(host)) {
					// Handled the same way as the activity host.
					detailUrl = dataUri.getQueryParameter("url");
					String pageUrl = AppConfig.serverUrl
							+ Uri.decode(detailUrl);
					if (isServerPage(pageUrl)) {
						Intent intent = new Intent(this, UPActivityWeb.class);
						intent.putExtra("url", pageUrl);
						if (startImmediately) {
							startActivity(intent);
						} else {
							pendingIntent = intent;
						}
					}
				}
			}
		}
		// When deferred, LogoDelayHandler finishes the page after launching.
		if (startImmediately) {
			finish();
		}
	}

	// checks that a page address still points to the configured server
	private static boolean isServerPage(String url) {
		// Rejects backslashes, then requires the scheme and authority to match
		// AppConfig.serverUrl. For example, a decoded parameter that begins with "@" and a host
		// name changes the parsed authority, so the check returns false.
		if (url == null || url.indexOf('\\') >= 0) {
			return false;
		}
		Uri base = Uri.parse(AppConfig.serverUrl);
		Uri target = Uri.parse(url);
		return TextUtils.equals(base.getScheme(), target.getScheme())
				&& TextUtils.equals(base.getAuthority(), target.getAuthority());
	}

	// lets the notice click listener open the life app entrance of the base class
	boolean openNoticeApp(UPLifeAppItems appItem, String from) {
		return openLifeAppEntrance(appItem, 0, from, 0);
	}

	@Override
	protected final void onNavigateByAction(UPID reqId, String action,
			String errorMsg) {
		super.onNavigateByAction(reqId, action, errorMsg);
		switch (reqId.getID()) {
		case 1:
			clearToast();
			// A failed sys.init (id 1) hides the loader and shows the retry text, which enables
			// WelcomeRetryClickListener.
			retryView.setVisibility(View.VISIBLE);
			loadingView2.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	protected final void onRequestResult(UPID reqId, final String action) {
		super.onRequestResult(reqId, action);
		switch (reqId.getID()) {
		case 1:
			// Id 1 parses the init reply, and a null parse leaves the page as it is. A non-0
			// update code broadcasts NEWVERSION, and onInitSuccess then runs only from onDismissed
			// or onSkipped with id 1.
			UPInitRespParam initResp1 = sendRequestSync(reqId, action,
					UPInitRespParam.class);
			if (initResp1 != null) {
				initResp = initResp1;
				UPUpdateInfo updateInfo = initResp.getUpdateInfo();
				if (null != updateInfo
						&& !"0".equals(updateInfo
								.getUpdateCode())) {
					Intent intent = new Intent("com.unionpay.NEWVERSION");
					intent.putExtra("clientUpdateInfo", updateInfo);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				} else {
					onInitSuccess();
				}
			}
			break;
		case 111:
			// Id 111 saves its data as shareUrl, which SplashAdRunnable uses as the splash image
			// name.
			UpPreferences.putString(UPActivityWelcome.this,
					"shareUrl", (String) reqId.getData());
			break;
		}
	}

	@Override
	public final boolean isNavigationHidden() {
		return false;
	}

	@Override
	public final boolean isHomeButtonHidden() {
		return false;
	}

	@Override
	public final void onDismissed(UPID uPID) {
		super.onDismissed(uPID);
		switch (uPID.getID()) {
		case 1:
			onInitSuccess();
			break;
		}
	}

	@Override
	public final void onSkipped(UPID uPID) {
		super.onSkipped(uPID);
		switch (uPID.getID()) {
		case 1:
			onInitSuccess();
			break;
		}
	}

	@Override
	public final void onConfirmed(UPID uPID) {

		switch (uPID.getID()) {
		case 41:
			// Saves the checkbox as user_remind, so a checked box skips the notice on later
			// launches. It then sets up the managers and starts loading.
			UpPreferences.putBoolean(this, "user_remind",
					mRemindCheckBox.isChecked());
			initManagers();
			onCancel2();
			break;
		default:
			break;
		}
		super.onConfirmed(uPID);
	}

	@Override
	public final void onCancelled(UPID uPID) {

		switch (uPID.getID()) {
		case 41:
			// Cancelling the notice closes the page without loading anything.
			finish();
			break;
		default:
			break;
		}
		super.onCancelled(uPID);
	}

}
