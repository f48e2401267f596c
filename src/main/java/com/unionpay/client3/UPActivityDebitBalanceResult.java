/*
 * Shows the result of a debit balance query from the pan, balance and msg extras. An empty msg
 * counts as success: it shows the balance and sets RESULT_OK. Otherwise it shows a failure title
 * and the message and sets RESULT_CANCELED.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

public class UPActivityDebitBalanceResult extends UPActivityBase {

	@Override
	protected final String getPageName() {
		return "QueryResultsView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_debit_balance_rule_pay_result);
		setLeftText(LocalStrings.getString("btn_back"));
		setTitleText(LocalStrings.getString("query_result"));
		Intent intent = getIntent();
		String pan = intent.getStringExtra("pan");
		String balance = intent.getStringExtra("balance");
		String errMsg = intent.getStringExtra("msg");

		((UPTextView) findViewById(R.id.up_rule_pay_success_money))
				.setText(UPUtils.getFormatCardNum(pan));

		// The same text view shows either the balance or the failure title, and its style switches
		// between blue and red to match.
		UPTextView tv = ((UPTextView) findViewById(R.id.up_rule_pay_result));
		View errorLayout = findViewById(R.id.up_rule_pay_failed_layout);

		if (TextUtils.isEmpty(errMsg)) {
			setResult(RESULT_OK);
			tv.setTextAppearance(this, R.style.UPTextViewBlueExtraLarge);
			// The balance extra is scaled by 0.01, so "12345" becomes about 123.45 before it is
			// formatted as currency.
			double bal = 0.01 * Double.parseDouble(balance);
			tv.setText(UPUtils.getFormatCurrency(String.valueOf(bal)));

			errorLayout.setVisibility(View.GONE);
		} else { // 显示失败信息
			setResult(RESULT_CANCELED);
			tv.setTextAppearance(this, R.style.UPTextViewRedExtraLarge);
			tv.setText(LocalStrings.getString("error_debit_balance_fail"));

			errorLayout.setVisibility(View.VISIBLE);
			((UPTextView) findViewById(R.id.up_rule_pay_failed_info))
					.setText(errMsg);
		}

	}
}
