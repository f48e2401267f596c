/*
 * Shows the result of a QR code payment and lets the user turn on password-free payment before
 * leaving. The result arrives either as a serialized UPQRPayDetailRespParam extra or, failing
 * that, is fetched by order number with request id 98; showing it then queries the pay control
 * config (id 99), whose answer decides whether the password-free switch is offered. Leaving by
 * back or finishUnlessHold first sends setFreePass (id 100) when the switch is visible and
 * checked, and the screen then closes on that request's success or failure. Failed requests 98 and
 * 99 are remembered and repeated by onRetry.
 */
package com.unionpay.activity.selection;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPPayControlReqParam;
import com.unionpay.network.model.req.UPQRPayDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPPasswordControlRespParam;
import com.unionpay.network.model.resp.UPQRPayDetailRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UPQRPaySuccessActivity extends UPActivityBase {

	private boolean passwordSwitchChecked = false;
	private UPSwitchButton passwordSwitch;
	private UPQRPayDetailRespParam payResultParam;
	// id of the last failed request, repeated on retry
	private int lastRequestId = 0;
	private View passwordSwitchContainer;
	private UPTextView promptView;
	private View transContentView;
	private UPTextView transNameView;
	private UPTextView discountView;
	private View commodityContentView;
	private View timeContentView;
	private View discountContentView;
	private UPTextView commodityView;
	private UPTextView timeView;
	private LinearLayout couponListLayout;
	private UPTextView valueView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qr_pay_success);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setTitleText(LocalStrings.getString("title_qr"));

		passwordSwitch = (UPSwitchButton) findViewById(R.id.PasswordSwitch);
		passwordSwitch.setChecked(passwordSwitchChecked);
		passwordSwitchContainer = findViewById(R.id.passwordSwitchContent);
		promptView = (UPTextView) findViewById(R.id.prompt);

		transContentView = findViewById(R.id.trans_content);
		commodityContentView = findViewById(R.id.commodity_content);
		timeContentView = findViewById(R.id.time_content);
		discountContentView = findViewById(R.id.discount_content);

		valueView = (UPTextView) findViewById(R.id.value);
		transNameView = (UPTextView) findViewById(R.id.trans_name);
		discountView = (UPTextView) findViewById(R.id.discount);
		commodityView = (UPTextView) findViewById(R.id.commodity);
		timeView = (UPTextView) findViewById(R.id.time);

		couponListLayout = (LinearLayout) findViewById(R.id.coupon_list);
		// couponEntries is still empty here, so only the header row appears until a result is
		// shown.
		onCancel2();

		Serializable parcableValue = getIntent().getSerializableExtra(
				"payResultParam");
		// Without a usable result extra, the "order" extra is required; a missing or blank one
		// closes the screen before any request is sent.
		if (parcableValue == null
				|| !(parcableValue instanceof UPQRPayDetailRespParam)) {
			orderNo = getIntent().getStringExtra("order");
			if (orderNo == null || orderNo.trim().length() == 0) {
				finish();
				return;
			}
			queryPayResult(orderNo);
		} else {
			payResultParam = (UPQRPayDetailRespParam) parcableValue;
			showPayResult(payResultParam);
		}
	}

	private void showPayResult(UPQRPayDetailRespParam payResultParam) {
		// Amounts are formatted with a 0.01 factor, the same used below for the discount and later
		// for the single limit.
		String amountStr = UPUtils.getFormatCurrency(payResultParam.getTranAmount(),
				0.01, false);
		String fullStr = String.format(
				LocalStrings.getString("text_pay_success"), amountStr);
		SpannableStringBuilder string = new SpannableStringBuilder(fullStr);
		ForegroundColorSpan colorSpanValue = new ForegroundColorSpan(
				getResources().getColor(R.color.num_yellow));
		// The span needs the formatted amount to appear in the localized message; the color covers
		// its first occurrence.
		string.setSpan(colorSpanValue,
				string.toString().indexOf(amountStr),
				string.toString().indexOf(amountStr) + amountStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		valueView.setText(string);

		// Each detail row is hidden when its field is null or empty, so only the fields present
		// are shown.
		if (TextUtils.isEmpty(payResultParam.getMchatName())) {
			transContentView.setVisibility(View.GONE);
		} else {
			transContentView.setVisibility(View.VISIBLE);
			transNameView.setText(payResultParam.getMchatName());
		}

		if (TextUtils.isEmpty(payResultParam.getCommodityInfo())) {
			commodityContentView.setVisibility(View.GONE);
		} else {
			commodityContentView.setVisibility(View.VISIBLE);
			commodityView.setText(payResultParam.getCommodityInfo());
		}

		if (TextUtils.isEmpty(payResultParam.getTranTime())) {
			timeContentView.setVisibility(View.GONE);
		} else {
			timeContentView.setVisibility(View.VISIBLE);
			timeView.setText(payResultParam.getTranTime());
		}

		if (TextUtils.isEmpty(payResultParam.getDisAmount())) {
			discountContentView.setVisibility(View.GONE);
		} else {
			discountContentView.setVisibility(View.VISIBLE);
			discountView.setText(UPUtils.getFormatCurrency(
					payResultParam.getDisAmount(), 0.01, false));
		}
		// Coupon names and values come from getSuppInfo as key/value pairs and are copied in
		// HashMap iteration order, which is not defined, so row order may vary.
		HashMap<String, String> coupons = payResultParam.getSuppInfo();
		if (coupons != null && coupons.size() != 0) {
			findViewById(R.id.coupon_list_content)
					.setVisibility(View.VISIBLE);
			@SuppressWarnings("rawtypes")
			Iterator iter = coupons.entrySet()
					.iterator();
			// Clearing first makes a repeated result replace the coupon rows instead of appending
			// to them.
			couponEntries.clear();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
						.next();
				couponEntries.add(entry);
			}
			onCancel2();
		} else {
			findViewById(R.id.coupon_list_content).setVisibility(View.GONE);
		}
		// Every shown result triggers request 99, so the switch decision always follows the result
		// display.
		onScanPhoto();
	}

	/**
	 * Kept so onRetry can repeat request 98; stays null when the result came as an extra.
	 */
	private String orderNo;

	private void queryPayResult(String orderNo) {
		// Id 98 tags the reply so onRequestResult and onNavigateByAction route it to result
		// handling.
		sendWalletRequestWithId(
				new UPID(98),
				AppConfig.walletRequestUrl,
				UPNetworkRequest.Encrypt.VID,
				new UPRequest("codePay.getPayResult",
						new UPQRPayDetailReqParam(orderNo)));

	}

	/**
	 * Rows for used coupons, filled by showPayResult and rendered by onCancel2.
	 */
	private ArrayList<Map.Entry<String, String>> couponEntries = new ArrayList<Map.Entry<String, String>>();

	/**
	 * Removes and re-inflates every row on each call, so it can run both before and after entries
	 * load; with two entries the loop runs j = 0, 1, 2, and row j shows entry j - 1.
	 */
	private void onCancel2() {
		couponListLayout.removeAllViews();
		// first row is the header, the rest are the coupon entries
		for (int j = 0; j < couponEntries.size() + 1; j++) {
			View view = LayoutInflater.from(UPQRPaySuccessActivity.this)
					.inflate(R.layout.cell_qr_pay_detail, null);
			View divide = view.findViewById(R.id.divide);
			UPTextView title = (UPTextView) view.findViewById(R.id.title);
			UPTextView value = (UPTextView) view.findViewById(R.id.value);
			if (j == 0) {
				// The header row has no divider and no value text.
				divide.setVisibility(View.GONE);
				value.setVisibility(View.GONE);
				title.setText(LocalStrings.getString("text_used_coupon"));
			} else {
				divide.setVisibility(View.VISIBLE);
				value.setVisibility(View.VISIBLE);
				value.setText(couponEntries.get(j - 1).getValue());
				title.setText(couponEntries.get(j - 1).getKey());
			}
			couponListLayout.addView(view);
		}
	}

	private void onScanPhoto() {
		// Asks for the current user's password-free configuration; the reply with id 99 decides
		// whether the switch and prompt appear.
		sendWalletRequestWithId(
				new UPID(99),
				AppConfig.walletRequestUrl,
				UPNetworkRequest.Encrypt.VID,
				new UPRequest("codePay.getPayControlCfg",
						new UPPayControlReqParam(dataEngine.getUserInfo()
								.getChspUserID())));
	}

	/**
	 * Returns true when the screen may close now. When the switch row is visible and checked, it
	 * instead sends setFreePass with "0" for the user, shows a progress dialog and returns false;
	 * the screen then closes from onRequestResult on success or onNavigateByAction on failure.
	 */
	private boolean onCancel() {
		boolean needFinish = true;
		if (passwordSwitchContainer.getVisibility() == View.VISIBLE
				&& passwordSwitch.isChecked()) {
			sendWalletRequestWithId(
					new UPID(100),
					AppConfig.walletRequestUrl,
					UPNetworkRequest.Encrypt.VID,
					new UPRequest("codePay.setFreePass",
							new UPPayControlReqParam(dataEngine.getUserInfo()
									.getChspUserID(), "0", null)));
			needFinish = false;
			showProgressDialog(LocalStrings.getString("text_deduct_processing"));
		}
		return needFinish;
	}

	@Override
	protected final void finishUnlessHold() {
		if (onCancel()) {
			super.finishUnlessHold();
		}
	}

	@Override
	protected final void onRequestResult(UPID fromId, String resultXML) {
		super.onRequestResult(fromId, resultXML);
		switch (fromId.getID()) {
		case 98: {
			// A null reply leaves the screen as it is; only a non-null one fills the result.
			UPQRPayDetailRespParam payResultParam = sendRequestSync(fromId,
					resultXML, UPQRPayDetailRespParam.class);
			if (payResultParam != null) {
				showPayResult(payResultParam);
			}
		}
			break;
		case 99: {
			UPPasswordControlRespParam controlRespParam = sendRequestSync(
					fromId, resultXML, UPPasswordControlRespParam.class);
			if (controlRespParam != null) {
				// With status "1" (password-free off) the prompt and the unchecked switch offer it.
				if ("1".equals(controlRespParam.getTransPwdOpenStatus())) {
					passwordSwitchContainer.setVisibility(View.VISIBLE);
					promptView.setVisibility(View.VISIBLE);
					// The prompt combines the title_qr name with the single limit amount.
					promptView.setText(String.format(
							LocalStrings.getString("qr_password_unset_label"),
							LocalStrings.getString("title_qr"),
							UPUtils.getFormatCurrency(
									controlRespParam.getSingleLimitAt(),
									0.01,
									false)));
					// Unchecked by default, so leaving without touching the switch sends no
					// setFreePass request.
					passwordSwitch.setChecked(false);
				} else {
					promptView.setVisibility(View.GONE);
					passwordSwitchContainer.setVisibility(View.GONE);
				}
				// Content is shown only when the control reply is non-null.
				showContent();
			}
		}
			break;
		case 100: {
			UPRespParam playPRespParam = sendRequestSync(fromId, resultXML,
					UPRespParam.class);
			if (playPRespParam != null) {
				// super.finishUnlessHold is called directly, bypassing onCancel, so setFreePass is
				// not sent again.
				super.finishUnlessHold();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID fromId, String resultXML,
			String alertString) {
		super.onNavigateByAction(fromId, resultXML, alertString);
		// Failures of 98 and 99 show the default load-failure view; a failed setFreePass (100)
		// closes the screen anyway.
		switch (fromId.getID()) {
		case 98:
			showLoadFailDefault();
			break;
		case 99:
			showLoadFailDefault();
			break;
		case 100:
			finish();
			break;
		default:
			break;
		}
		// Recorded for every id, including 100 and unknown ones; onRetry reissues only 98 and 99,
		// while other ids just reach super.onRetry.
		this.lastRequestId = fromId.getID();
	}

	@Override
	protected final void onRetry() {
		switch (this.lastRequestId) {
		case 98:
			queryPayResult(orderNo);
			break;
		case 99:
			onScanPhoto();
			break;
		}
		// The base retry handling runs after the matching request has been reissued.
		super.onRetry();
	}

	@Override
	public void onBackPressed() {
		// Back follows the same rule as finishUnlessHold and closes only when onCancel returns
		// true.
		if (onCancel()) {
			super.onBackPressed();
		}
	}
}
