/*
 * Queries the IC card balance after the user enters the card PIN. The submit button starts
 * disabled and is wired to the submit listener, and the PIN field to the PIN listener. The reply
 * arrives as card function 3, and its response code and JSON message decide between showing the
 * balances and a toast. The card_type intent extra picks the layout: 0 shows one balance row, any
 * other value shows two.
 */
package com.unionpay.client3.iccard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityICCardQueryBalance extends UPActivityICCardBase {
	/**
	 * Read from the card_type extra; it defaults to 0 when the extra is absent.
	 */
	private int cardType;

	private UPTextView mainAccountText;
	private UPTextView balanceAtText;
	private UPTextView balanceAlText;

	UPItemPin pinInput;
	UPButton submitButton;

	private InputListener pinListener = new QueryBalancePinListener(
			this);

	private View.OnClickListener submitListener = new QueryBalanceSubmitListener(
			this);

	@Override
	protected final String getPageName() {
		return "ICCardQueryBalance";
	}

	@Override
	protected final void onCardResult(int function, Bundle extras) {
		super.onCardResult(function, extras);
		switch (function) {
			case 3:
				dismissDialog();
				String errCode = extras
						.getString("action_resp_code");
				// A card-level code other than "00" goes to the last branch, which puts the code
				// into the error text.
				if ("00".equals(errCode)) {
					String message = extras.getString("action_resp_message");
					if (!TextUtils.isEmpty(message)) {
						try {
							// The message is a JSON object. A resp of "00" carries params.balance
							// and params.balance_at, and any other resp carries a displayable msg.
							JSONObject response = new JSONObject(
									message);
							String resp = response.getString("resp");
							if ("00".equals(resp)) {
								JSONObject params = response
										.getJSONObject("params");
								// balance fills the al view and balance_at fills the at view. The
								// at row is hidden when cardType is 0, so only balance shows then.
								String alBalance = params.getString("balance");
								String atBalance = params
										.getString("balance_at");

								// Both amounts go through getFormatCurrency with a factor of 0.01.
								this.balanceAtText.setText(
										UPUtils.getFormatCurrency(atBalance, 0.01, false));
								this.balanceAlText.setText(
										UPUtils.getFormatCurrency(alBalance, 0.01, false));
								showToastMessage(LocalStrings
										.getString("toast_success"));
							} else {
								String msg = response.getString("msg");
								showToastMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastMessage(LocalStrings.getString("error_server"));
						}
					} else {
						showToastMessage(LocalStrings.getString("error_server"));
					}
				} else {
					showToastMessage(String.format(LocalStrings
							.getString("error_ic_card_balance"), errCode));
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// When dismissKeyboardPopup returns true the back press is consumed; only a false return
		// lets the page close.
		if (!this.pinInput.dismissKeyboardPopup()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903068);
		setTitleText(LocalStrings.getString("btn_ic_card_balance"));
		setLeftText(LocalStrings.getString("btn_back"));

		cardType = getIntent().getIntExtra("card_type", 0);

		mainAccountText = (UPTextView) findViewById(R.id.ic_card_main_account);
		// Formatted with an empty string first, so the template shows no number until card info is
		// available.
		mainAccountText.setText(String.format(LocalStrings
				.getString("text_ic_card_main_account"), ""));
		mainAccountText.setFocusable(true);
		mainAccountText.setFocusableInTouchMode(true);

		balanceAtText = (UPTextView) findViewById(R.id.balance_at);
		balanceAlText = (UPTextView) findViewById(R.id.balance_al);

		UPTextView atText = (UPTextView) findViewById(R.id.text_balance_at);
		UPTextView alText = (UPTextView) findViewById(R.id.text_balance_al);
		if (cardType == 0) {
			findViewById(R.id.layout_balance_at).setVisibility(View.GONE);
			alText.setText(LocalStrings.getString("text_balance"));
		} else {
			atText.setText(LocalStrings.getString("text_balance_at"));
			alText.setText(LocalStrings.getString("text_balance_al"));
		}

		pinInput = (UPItemPin) findViewById(R.id.pin_input);
		pinInput.setInputMode(0);
		pinInput.addListener(this.pinListener);
		pinInput.setHint(LocalStrings
				.getString("text_ic_card_charge_pwd"));

		submitButton = (UPButton) findViewById(R.id.submit_button);
		// The button starts disabled, so a tap before any listener enables it does nothing.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(submitListener);

		// If cardInfo is still null at this point, the account line keeps its empty form from
		// above.
		if (cardInfo != null) {
			mainAccountText.setText(String.format(LocalStrings
					.getString("text_ic_card_main_account"), UPUtils
					.getFormatCardNum(cardInfo.getMainCardNum())));
		}
	}
}
