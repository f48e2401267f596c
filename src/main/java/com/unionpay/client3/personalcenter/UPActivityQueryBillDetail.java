/*
 * Shows every field of one bill record as a vertical stack of rows built in code, read from the
 * JSON string in the bill intent extra. Each field becomes a label-and-value row from
 * createInfoRow, and the amount gets its own block framed by two divider lines. Rows are added in
 * a fixed order with the same top margin, and optional fields appear only when their key exists.
 * After all rows, the last child also gets a bottom margin, so the stack ends with spacing.
 */
package com.unionpay.client3.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityQueryBillDetail extends UPActivityBase {
	/**
	 * Receives every row in display order; its last child gets the closing bottom margin.
	 */
	private LinearLayout detailContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_view_personal_center_query_bill_detail);
		setTitleText(LocalStrings.getString("title_trade_query_detail"));

		setLeftText(LocalStrings.getString("btn_back"));

		detailContainer = (LinearLayout) findViewById(R.id.detail_container);

		try {
			// A malformed string, or a missing type, amount, merchant, channel or date, throws
			// JSONException; rows already added stay, and the rest are skipped.
			JSONObject bill = new JSONObject(getIntent().getStringExtra("bill"));
			int padding = getResources()
					.getDimensionPixelSize(R.dimen.detail_margin);
			View view = createInfoRow(LocalStrings.getString("label_query_bill_type"),
					bill.getString("type"), R.style.DefaultText,
					padding);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = padding;
			detailContainer.addView(view, lp);

			// Checked with has, so a present but empty status still produces a row with an empty
			// value. Codes 0 and 1 become the success and cancel labels, and other codes are shown
			// unchanged.
			if (bill.has("trans_status")) {
				String statusLabel = LocalStrings
						.getString("label_query_bill_status");
				String status = bill.getString("trans_status");
				if (!TextUtils.isEmpty(status)) {
					if ("0".equals(status)) {
						status = LocalStrings
								.getString("trans_status_success");
					} else if ("1".equals(status)) {
						status = LocalStrings
								.getString("trans_status_cancel");
					}
				}
				view = createInfoRow(statusLabel, status,
						R.style.DefaultText, padding);
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = padding;
				detailContainer.addView(view, lp);
			}

			// Parsed as a double first, as in the bill list, so an amount of 100 reaches
			// getFormatCurrency as 100.0.
			String amount = UPUtils.getFormatCurrency(String
					.valueOf(Double.parseDouble(bill.getString("amount"))));
			// The amount block is a vertical container holding a divider, a row with a small label
			// and a large wrapping value, and then a second divider.
			LinearLayout amountContainer = new LinearLayout(this);
			amountContainer.setOrientation(LinearLayout.VERTICAL);

			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.up_white_line);
			// FIT_XY stretches the line drawable across the full width.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			amountContainer.addView(imageView, dividerlp);

			LinearLayout subContainer = new LinearLayout(this);
			subContainer.setOrientation(LinearLayout.HORIZONTAL);
			UPTextView label = new UPTextView(this);
			label.setTextAppearance(this, R.style.InfoText_SMALL);
			label.setSingleLine(true);
			label.setText(LocalStrings.getString("label_query_bill_amount"));
			LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			subParams.leftMargin = padding;
			subContainer.addView(label, subParams);

			label = new UPTextView(this);
			label.setTextAppearance(this, R.style.InfoText_BIG);
			label.setSingleLine(false);
			label.setText(amount);
			subParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			subParams.rightMargin = padding;
			subParams.leftMargin = padding;
			// The amount value gets an extra top margin from amount_margin_top, on top of the
			// horizontal padding used in every row.
			subParams.topMargin = getResources()
					.getDimensionPixelSize(R.dimen.amount_margin_top);
			subContainer.addView(label, subParams);

			subParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			subParams.topMargin = padding;
			subParams.bottomMargin = padding;
			amountContainer.addView(subContainer, subParams);

			imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.up_white_line);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			dividerlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			amountContainer.addView(imageView, dividerlp);

			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = padding;
			detailContainer.addView(amountContainer, lp);

			// Merchant is the only row whose value uses the MerchantText style.
			view = createInfoRow(
					LocalStrings.getString("label_query_bill_merchant"),
					bill.getString("merchant"), R.style.MerchantText,
					padding);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = padding;
			detailContainer.addView(view, lp);

			view = createInfoRow(
					LocalStrings.getString("label_query_bill_channel"),
					bill.getString("channel"), R.style.DefaultText,
					padding);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = padding;
			detailContainer.addView(view, lp);

			// The date is shown exactly as received, whereas the bill list reformats it with
			// formatDate.
			view = createInfoRow(LocalStrings.getString("label_query_bill_time"),
					bill.getString("date"), R.style.DefaultText, padding);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = padding;
			detailContainer.addView(view, lp);

			// The remaining three rows are optional and appear only when their key is present in
			// the record.
			if (bill.has("trans_addr")) {
				view = createInfoRow(
						LocalStrings.getString("label_query_bill_addr"),
						bill.getString("trans_addr"),
						R.style.DefaultText, padding);
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = padding;
				detailContainer.addView(view, lp);
			}

			if (bill.has("accept_region")) {
				view = createInfoRow(
						LocalStrings.getString("label_query_bill_region"),
						bill.getString("accept_region"),
						R.style.DefaultText, padding);
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = padding;
				detailContainer.addView(view, lp);
			}

			if (bill.has("merchant_type")) {
				view = createInfoRow(
						LocalStrings
								.getString("label_query_bill_merchant_type"),
						bill.getString("merchant_type"),
						R.style.DefaultText, padding);
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = padding;
				detailContainer.addView(view, lp);
			}

			// The type row is always added before this point, so the container has at least one
			// child. The last child, whichever row it is, gets the bottom margin, and
			// setLayoutParams applies the changed margin.
			view = detailContainer.getChildAt(detailContainer.getChildCount() - 1);
			lp = (LinearLayout.LayoutParams)view.getLayoutParams();
			lp.bottomMargin = padding;
			view.setLayoutParams(lp);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final String getPageName() {
		return "QueryBillDetailView";
	}

	/**
	 * Builds one row: a single-line small label with left padding, then a value in the given text
	 * style that may wrap, padded on both sides. The caller supplies the layout params that place
	 * the row in the container.
	 */
	private View createInfoRow(String label, String value, int textAppID,
			int padding) {

		LinearLayout rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);

		UPTextView infoLabel = new UPTextView(this);
		infoLabel.setTextAppearance(this, R.style.InfoText_SMALL);
		infoLabel.setSingleLine(true);
		infoLabel.setText(label);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = padding;
		rowLayout.addView(infoLabel, lp);

		UPTextView infoValue = new UPTextView(this);
		infoValue.setTextAppearance(this, textAppID);
		infoValue.setSingleLine(false);
		infoValue.setText(value);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = padding;
		lp.leftMargin = padding;
		rowLayout.addView(infoValue, lp);

		return rowLayout;
	}
}
