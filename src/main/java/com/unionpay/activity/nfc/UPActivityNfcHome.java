/*
 * Android screen that reads a contactless bank card over NFC and hands it to a PayTask, and also
 * offers shortcuts to the transfer, repayment and recharge modules. Foreground dispatch is enabled
 * in onResume and disabled in onPause, and it routes tag intents to onNewIntent. A tag can also
 * arrive in the launching Intent's nfcIntent extra, and both paths call readCard. readCard fills
 * the shared cardInfo and starts the PayTask with this activity's handler. JSON status messages
 * from the task then drive the PIN keyboard, the dialogs, the errors and the detail screen, and
 * PINs return through onPinSubmitted.
 */
package com.unionpay.activity.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.pelledex.minipaynfc.paytask.PayTask;
import com.pelledex.util.jwbaseutil.LogUtil;
import com.pelledex.util.nfccardmanager.NfcCardManager;
import com.nfcminipay.securitykeyboard.SecurityKeyboardListener;
import com.unionpay.R;
import com.unionpay.activity.life.UPActivityLifeAppDelegate;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.nfclibrary.iccard.IsoDepCardReader;
import com.unionpay.nfclibrary.pboc.EmvReader;
import com.unionpay.nfclibrary.pboc.bean.TransactionRecord;
import com.unionpay.utils.NetworkUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityNfcHome extends UPActivityBase implements View.OnClickListener,
		SecurityKeyboardListener {

	/**
	 * Positive-button callback for dialogs. Only id 44, the NFC-disabled prompt raised in
	 * onCreate, has an action here: opening the system NFC settings screen.
	 */
	@Override
	public final void onConfirmed(UPID upid) {
		super.onConfirmed(upid);
		switch (upid.getID()) {
		case 44:
			startActivity(new Intent(
					"android.settings.NFC_SETTINGS"));
			break;
		}
	}

	protected int entrance;
	private UPTextView transferButton;
	private UPTextView paymentButton;
	private UPTextView savingButton;
	private NfcCardManager cardManager;
	PayTask payTask;
	@Override
	protected final String getPageName() {
		return "Paipaicard_HomeView";
	}
	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		openWebPageAuto(LocalStrings.getString("url_nfc_help_center"));
	}
	/**
	 * Transfer and repayment share one path. Each looks up its app entry by prefix and builds that
	 * app's intent with entrance 4, the app info and useIc "1". It then launches that intent
	 * wrapped in UPActivityLifeAppDelegate along with needLogin() as needLoginCheck. If the app
	 * entry or its intent is missing, nothing is started.
	 */
	@Override
	public void onClick(View v) {
		Intent paymentIntent = null;
		UPAppInfo appInfo = null;
		switch (v.getId()) {
		case R.id.main_navigation_transfer:
		case R.id.main_navigation_payment:
			if (v.getId() == R.id.main_navigation_transfer) {
				appInfo = UPDataEngine.getInstance(this).getAppInfoByPrefix("transfer");
				navigateToModule("paipaicard_creditcardRepay", "fromHome");
			} else if (v.getId() == R.id.main_navigation_payment) {
				appInfo = UPDataEngine.getInstance(this).getAppInfoByPrefix("huankuan2");
				navigateToModule("paipaicard_creditcardRepay", "fromHome");
			}
			if (appInfo != null) {
				paymentIntent = appInfo.getIntentByAppDestPrefix(this);
				if (paymentIntent != null) {
					paymentIntent.putExtra("entrance", 4);
					paymentIntent.putExtra("current_app", appInfo);
					paymentIntent.putExtra("useIc", "1");
				}
			}
			if (paymentIntent != null) {
				Intent intent = new Intent(UPActivityNfcHome.this, UPActivityLifeAppDelegate.class);
				// appInfo cannot be null here, because paymentIntent is only assigned inside the
				// appInfo != null branch.
				intent.putExtra("needLoginCheck", appInfo.needLogin());
				intent.putExtra("innerIntent", paymentIntent);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
			break;
		case R.id.main_navigation_saving:
			navigateToModule("paipaicard_eCashRecharge", "fromHome");
			Intent cashIntent = new Intent(this, UPActivityCashCircle.class);
			startActivity(cashIntent);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSecureFlag();
		setContentView(R.layout.activity_nfc_home);
		entrance = getIntent().getIntExtra("entrance", 1);
		setTitleText(LocalStrings.getString("title_nfc"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightImage(getResources().getDrawable(R.drawable.nfc_help_center));
		transferButton = (UPTextView) findViewById(R.id.main_navigation_transfer);
		paymentButton = (UPTextView) findViewById(R.id.main_navigation_payment);
		savingButton = (UPTextView) findViewById(R.id.main_navigation_saving);

		transferButton.setOnClickListener(this);
		paymentButton.setOnClickListener(this);
		savingButton.setOnClickListener(this);
		LogUtil.init();
		cardManager = new NfcCardManager();
		payTask = PayTask.getInstance(this);
		if (!NfcCardManager.isNfcEnabled(this)) {
			// Dialog id 44 opens the system NFC settings in onDialogClick
			UPDialogParams params = new UPDialogBuilder()
			.setDialogType(UPDialogParams.DialogType.MESSAGE)
			.setMessage(LocalStrings.getString("tip_nfc_not_open"))
			.setPositiveText(LocalStrings.getString("tip_setting"))
			.setNegativeText(LocalStrings.getString("tip_cancel"))
			.getParams();
			showDialog(new UPID(44), false, params);
		}
		// A tag delivered with the launching intent is read only when its action is
		// TECH_DISCOVERED. A missing extra or any other action is ignored.
		if(getIntent() != null){
			Intent nfcintent = getIntent().getParcelableExtra("nfcIntent");
			if(nfcintent != null){
				if ("android.nfc.action.TECH_DISCOVERED".equals(nfcintent.getAction())){
					readCard(nfcintent);
				}
			}
		}
	}
	
	/**
	 * Each new intent vibrates for 100 ms and is recorded with NfcCardManager before its action is
	 * checked. For a tag, an open PIN keyboard is closed before the new read. Any exception,
	 * including one from a null action, is printed and swallowed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(100L);
			NfcCardManager.setIntent(intent);
			if (intent.getAction().equals(
					"android.nfc.action.TECH_DISCOVERED")) {
				trackEventSimple("paipaicard_dectectCard", (String[])null, (Object[])null);
				if (payTask.isKeyboardShowing()) {
					payTask.hideKeyboard();
				}
				readCard(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NfcCardManager.hasNfc(this)) {
			NfcCardManager.enableForegroundDispatch(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (NfcCardManager.hasNfc(this)) {
			NfcCardManager.disableForegroundDispatch(this);
		}
	}

	NfcCardInfo cardInfo;

	/**
	 * Without a network connection, this only shows a toast. Both card reads run before either
	 * result is checked, and each must report 36864. Only then are the transaction records read
	 * over IsoDep and the payment started with trade_type "03". Any failed check or thrown
	 * exception posts readErrorWhat, which closes the progress dialog and shows the read-error
	 * toast.
	 */
	private void readCard(Intent intent) {
		// Set here as well as in onNewIntent, because the onCreate path reaches readCard without
		// passing through onNewIntent.
		NfcCardManager.setIntent(intent);
		cardManager = new NfcCardManager();
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, LocalStrings.getString("tip_network_disconnect"),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Replaces the previous card's data. The handler's success branch later adds the
				// card type and amount to this same object.
				cardInfo = new NfcCardInfo();
				showProgressDialog(LocalStrings.getString("tip_nfc_readcard"));
				String data2 = cardManager.readData(1);
				String data3 = cardManager.readData(2);
				JSONObject jdata2 = new JSONObject(data2);
				// 36864 (0x9000) is the card's success status
				if (jdata2.getInt("nfcResultCode") == 36864) {
					String responseOne = jdata2.getString("nfcResultData");
					cardInfo.setResponseOne(responseOne);
					JSONObject jdata3 = new JSONObject(data3);
					if (jdata3.getInt("nfcResultCode") == 36864) {
						String responseTwo = jdata3.getString("nfcResultData");
						cardInfo.setResponseTwo(responseTwo);
						Tag mtag = intent
								.getParcelableExtra(NfcAdapter.EXTRA_TAG);
						IsoDepCardReader iccard = IsoDepCardReader.create(mtag);
						
						EmvReader pbocUtil = new EmvReader(iccard);
						ArrayList<TransactionRecord> list = pbocUtil.readRecords();

						cardInfo.setTransactions(list);
						// init receives this activity's handler before startPayment, and
						// clearPinBlock drops any PIN block left from an earlier card.
						payTask.init(UPActivityNfcHome.this, handler);
						payTask.clearPinBlock();
						JSONObject tradeJso = new JSONObject();
						tradeJso.put("trade_type", "03");
						payTask.startPayment(tradeJso.toString());
					} else {
						Message msg = handler.obtainMessage(readErrorWhat);
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage(readErrorWhat);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(readErrorWhat));
			}
		}
	}
	/**
	 * Back first closes an open PIN keyboard and consumes the key. Only when no keyboard is
	 * showing does the key reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && payTask.isKeyboardShowing()) {
			payTask.hideKeyboard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Message code for read failures, distinct from Integer.MIN_VALUE, which the handler uses for
	 * payment-task status.
	 */
	static int readErrorWhat = 10000;
	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the activity,
	 * the main thread, and may touch dialogs and views.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == readErrorWhat) {
				dismissDialogs();
				Toast.makeText(UPActivityNfcHome.this,
						LocalStrings.getString("tip_nfc_readcard_error"),
						Toast.LENGTH_SHORT).show();
			}
			// status updates posted by the payment task
			else if (msg.what == Integer.MIN_VALUE) {
				String data = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(data);
					// Status 36865 carries in-progress steps: detailedCode 4 opens the PIN
					// keyboard and 1 shows the transaction progress dialog. json.get returns the
					// stored object, so equals(4) matches only an Integer, not a string "4" or a
					// Long.
					if (json.getString("resultStatus").equals("36865")) {
						if (json.get("detailedCode").equals(4)) {
							dismissDialogs();
							trackEventName("paipaicard_inputPwd");
							payTask.showKeyboard();
						}else if (json.get("detailedCode").equals(1)) {
							String msgString = LocalStrings.getString("tip_nfc_transaction");
							showProgressDialog(msgString);
						}
					} else if (json.getString("resultStatus").equals("36864")) {
						dismissDialogs();
						// Success with detailedCode 3 needs the cardInfo from the preceding
						// readCard. It adds the card type and amount, then opens the detail screen
						// with the whole object as the Serializable extra "info".
						if (json.get("detailedCode").equals(3)) {
							trackEventName("paipaicard_queryBalanceSuccess");
							String cardType = json.getString("CardType");
							cardInfo.setCardType(cardType);
							String hostAmount = "";
							
							// A missing amount field throws JSONException, which is caught below,
							// so no detail screen opens.
							if (cardType.equals("CreditCard")) {
								hostAmount = json.getString("UsedAmount");
							} else {
								hostAmount = json.getString("HostAmount");
							}
							
							cardInfo.setAmount(hostAmount);
							Intent detailIntent = new Intent(UPActivityNfcHome.this, UPActivityNfcCardDetail.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("info", cardInfo);
							detailIntent.putExtras(bundle);
							startActivity(detailIntent);
						}
					} else if (json.getString("resultStatus").equals("36866")) {
						dismissDialogs();
						if (json.getInt("detailedCode") == 1879048192) {
							// no message is shown for this code
						} else if (json.getInt("detailedCode") == 1879048193) {
							Message error = handler
									.obtainMessage(readErrorWhat);
							handler.sendMessage(error);
						} else if (json.getInt("detailedCode") == 1879048195) {
							String code = json.getString("memo");
							String displayMsg = ResponseCodeTable.getMessageForCode(code);
							showConfirmDialog(100, displayMsg, LocalStrings.getString("tip_know"), "");
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * The security keyboard calls this with the finished PIN block, which goes straight to the
	 * PayTask to continue the payment started in readCard. The method returns null.
	 */
	@Override
	public final String onPinSubmitted(String pinBlock) {
		payTask.submitPinBlock(pinBlock);
		return null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
