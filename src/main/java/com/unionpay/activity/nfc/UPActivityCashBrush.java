/*
 * Runs an NFC card task for a caller and returns the outcome through setResult. The "info" extra
 * picks the task: a balance read (CASHBALANCE) or a top-up payment (CASHCIRCLE) of the amount in
 * the "CIRCLEAMOUNT" extra. Either task starts in onCreate when the card manager's check succeeds,
 * and again in onNewIntent for each tag intent that foreground dispatch (enabled in onResume,
 * disabled in onPause) delivers. The balance read returns its result directly from CardManager.
 * The payment goes to the shared PayTask, which reports to the handler as JSON strings; the
 * handler shows dialogs, opens the PIN keyboard or finishes, and the keyboard's input comes back
 * through sendCommand.
 */
package com.unionpay.activity.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelledex.minipaynfc.paytask.PayTask;
import com.pelledex.util.nfccardmanager.CardManager;
import com.pelledex.util.nfccardmanager.NfcCardUtils;
import com.nfcminipay.securitykeyboard.NfcKeyboardCallback;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityCashBrush extends UPActivityBase implements
		NfcKeyboardCallback {

	/**
	 * The caller passes one of these in the "info" extra, and it is compared by toString(); only
	 * CASHBALANCE and CASHCIRCLE start a task here.
	 */
	public enum EnterType {
		CASHBALANCE, CARDBALANCE, CASHCIRCLE
	}

	private static int MSG_RETRY = 1000 * 10;
	/**
	 * RESULT_CARD_OK and RESULT_CASH_OK are the codes UPActivityCashCircle checks in
	 * onActivityResult, and each carries its value in the "info" extra.
	 */
	public static int RESULT_CARD_OK = 1000 * 10 + 1;
	public static int RESULT_CASH_OK = 1000 * 10 + 2;
	public static int RESULT_CANCEL = 1000 * 10 + 3;

	private TextView lableText;
	private CardManager cardManager;
	/**
	 * Only what == Integer.MIN_VALUE is handled. Its obj is a JSON string with resultStatus,
	 * detailedCode and, for errors, memo. A JSONException is only logged, so a malformed result
	 * leaves any open dialog as it was.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message_result;
			int detailed_code;
			String responseCodeCN;
			JSONObject nfcResult = null;
			try {
				switch (msg.what) {
				case Integer.MIN_VALUE:
					String strData = (String) msg.obj;
					nfcResult = new JSONObject(strData);
					message_result = nfcResult.getString("resultStatus");
					if (message_result.equals("36865")) {
						// payment in progress: 1 = transaction running, 4 = PIN needed
						if (nfcResult.get("detailedCode").equals(1))
							showProgressDialog(LocalStrings
									.getString("tip_nfc_transaction"));
						else if (nfcResult.get("detailedCode").equals(4)) {
							dismissDialogs();
							trackEventName("paipaicard_eCashRecharge_inputPwd");
							payTask.showKeyboard();
						}
					} else if (message_result.equals("36864")) {
						dismissDialogs();
						String balance = getIntent().getStringExtra(
								"CIRCLEAMOUNT");
						Intent intentcirclr = new Intent();
						intentcirclr.putExtra("info", balance);
						setResult(RESULT_CASH_OK, intentcirclr);
						finish();
					} else if (message_result.equals("36866")) {
						// Dialogs are dismissed for every detailed code, and codes other than the
						// three below show no message.
						dismissDialogs();
						detailed_code = nfcResult.getInt("detailedCode");
						if (detailed_code == 0x70000000) {
							// no message is shown for this code
						} else if (detailed_code == 0x70000001) {
							Toast.makeText(UPActivityCashBrush.this,
									LocalStrings.getString("tip_nfc_readcard_error"), 0).show();
						} else if (detailed_code == 0x70000003) {
							// The memo field is mapped to a message, which is shown in confirm
							// dialog 100.
							responseCodeCN = ResponseCodeTable
									.getMessageForCode(nfcResult
											.getString("memo"));
							showConfirmDialog(100, responseCodeCN,
									LocalStrings.getString("tip_know"), "");
						}
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	PayTask payTask;

	/**
	 * balance is the cents string from CIRCLEAMOUNT, and PayTask is re-initialised with this
	 * activity and handler on each attempt. Without a network connection only a toast appears and
	 * no payment starts.
	 */
	private void startTrade(String balance) {
		payTask.init(UPActivityCashBrush.this, handler);
		JSONObject tradedata = new JSONObject();
		try {
			if (!NetworkUtils.isNetworkConnected(UPActivityCashBrush.this)) {
				Toast.makeText(UPActivityCashBrush.this, LocalStrings.getString("tip_network_disconnect"),
						0).show();
			} else {
				showProgressDialog(LocalStrings.getString("tip_nfc_readcard"));
				String userid = dataEngine.getUserId();
				tradedata.put("trade_amount", balance);
				tradedata.put("trade_type", "02");
				tradedata.put("userID", userid);
				// The PIN block is cleared before every payment start, including restarts
				// triggered by a new card tap.
				payTask.clearPinBlock();
				payTask.startPayment(tradedata.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the balance with card command 0x01. A result code of 0x9000 returns nfcResultData to
	 * the caller as RESULT_CARD_OK and finishes; any other code posts a MSG_RETRY message to the
	 * handler.
	 */
	private void onCancel2() {
		String balance = cardManager.runCommand(0x01);
		JSONObject cashDataObject = null;
		try {
			cashDataObject = new JSONObject(balance);
			if (cashDataObject.getInt("nfcResultCode") == 0x9000) {
				String balanceData = cashDataObject.getString("nfcResultData");
				Intent intentbrush = new Intent();
				intentbrush.putExtra("info", balanceData);
				setResult(RESULT_CARD_OK, intentbrush);
				finish();
			} else {
				Message cashretrymsg = handler.obtainMessage(MSG_RETRY);
				handler.sendMessage(cashretrymsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String sendCommand(String cmd) {
		// Receives the keyboard's output. If the card is no longer connected, nothing is submitted
		// and only a toast appears. Returns null in both branches.
		if (!CardManager.isCardConnected()) {
			Toast.makeText(UPActivityCashBrush.this, LocalStrings.getString("tip_nfc_card_disconnect"), 0).show();

		} else {
			payTask.submitPinBlock(cmd);
		}
		return null;
	}

	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		openWebPageAuto(LocalStrings.getString("url_nfc_help_center"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_brush);
		setTitleText(LocalStrings.getString("title_nfc"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightImage(getResources().getDrawable(R.drawable.nfc_help_center));
		lableText = (TextView) findViewById(R.id.lable);
		lableText.setText(LocalStrings.getString("lable_cashcircle"));

		// Keeps the screen on while the user holds the card to the device.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		cardManager = new CardManager();
		payTask = PayTask.getInstance(UPActivityCashBrush.this);
		payTask.init(this, handler);

		// Both tasks start only when this check returns result code 0x9000; otherwise the screen
		// waits for a tag intent in onNewIntent. The "info" extra must be present, because equals
		// is called on it.
		String error = cardManager.runCommand(2);
		boolean beSupportNFC = NfcCardUtils.parseResultCode(error) == 0x9000;
		if (beSupportNFC) {
			if (getIntent().getStringExtra("info").equals(
					EnterType.CASHBALANCE.toString())) {
				onCancel2();

			} else if (getIntent().getStringExtra("info").equals(
					EnterType.CASHCIRCLE.toString())) {
				String balance = getIntent().getStringExtra("CIRCLEAMOUNT");
				startTrade(balance);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the PIN keyboard and consumes the event; only a later press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && payTask.isKeyboardShowing()) {
			payTask.hideKeyboard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Vibrates for 100 ms to acknowledge the tap, then hands the tag intent to CardManager
		// before any card command below runs. The mode is read from getIntent(), not from the
		// intent just delivered.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		CardManager.handleIntent(intent);

		if (getIntent().getStringExtra("info").equals(
				EnterType.CASHBALANCE.toString())) {
			onCancel2();
		} else if (getIntent().getStringExtra("info").equals(
				EnterType.CASHCIRCLE.toString())) {
			trackEventSimple("paipaicard_eCashRecharge_detectCard", (String[]) null, (Object[]) null);
			String balance = getIntent().getStringExtra("CIRCLEAMOUNT");
			// A keyboard left open from an earlier attempt is hidden before the payment restarts.
			if (payTask.isKeyboardShowing()) {
				payTask.hideKeyboard();
			}
			startTrade(balance);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tag intents reach this activity through onNewIntent only while it is resumed, so
		// dispatch is turned off on pause.
		if (CardManager.isNfcAvailable(this)) {
			CardManager.disableForegroundDispatch(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CardManager.isNfcAvailable(this)) {
			CardManager.enableForegroundDispatch(this);
		}
	}

}
