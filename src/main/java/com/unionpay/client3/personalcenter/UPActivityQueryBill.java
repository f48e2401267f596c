/*
 * Shows one card's bill records a month at a time, starting at the current month. onCreate builds
 * the list and the month navigation, reads the card number and icon URL from the launching intent,
 * and calls initTitleBar. initTitleBar serves the month from billCache, or sends request 21 tagged
 * with its yyyyMM key. onRequestSuccess parses and caches the records, and displays them only if
 * the calendar still points at that month; handleResponseCode applies the same check before
 * showing the failure view. initLoadingViews refreshes the month labels and which arrows are
 * visible.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.client3.ui.BillListAdapter;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.widget.UPUrlImageView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityQueryBill extends UPActivityBase {

	/**
	 * Request code checked in onActivityResult: any result arriving under it is passed on, and
	 * this screen closes too.
	 */
	private static final int ACTION_QUERY_BILL_DETAIL = 106;

	private UPUrlImageView iconImage;
	private View prevMonthButton;
	private View nextMonthButton;
	private UPTextView prevMonthText;
	private UPTextView nextMonthText;
	private UPTextView currentMonthText;
	private UPTextView cardNumberText;
	/**
	 * The month being viewed. initTitleBar, initLoadingViews and both response handlers read it,
	 * which is how responses for other months are recognized.
	 */
	Calendar calendar;
	private UPListView billList;
	BillListAdapter billAdapter;

	private String cardNumber;

	// 缓存账单数据，避免每次都要重新请求
	private HashMap<String, BillRecord[]> billCache = new HashMap<String, BillRecord[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_view_personal_center_query_bill);
		setTitleText(LocalStrings.getString("title_trade_query"));

		setLeftText(LocalStrings.getString("btn_back"));

		billList = (UPListView) findViewById(R.id.bill_list);
		billList.addBottomSpacer();
		billList.setDivider(getResources().getDrawable(R.drawable.up_white_line));
		billAdapter = new BillListAdapter(this);
		billList.setAdapter(billAdapter);
		billList.setOnItemClickListener(new BillItemClickHandler(this));

		iconImage = (UPUrlImageView) findViewById(R.id.personal_center_record_logo);
		int recordHeight = getResources().getDimensionPixelSize(
				R.dimen.card_logo_cta);
		int recordWidth = getResources().getDimensionPixelSize(
				R.dimen.card_logo_ap);
		iconImage.setHeight(recordHeight);
		iconImage.setWidth(recordWidth);
		iconImage.setDefaultDrawable(getResources().getDrawable(
				R.drawable.up_card_default));

		cardNumberText = (UPTextView) findViewById(R.id.personal_center_record_cardnum);

		prevMonthText = (UPTextView) findViewById(R.id.prev_month_text);
		nextMonthText = (UPTextView) findViewById(R.id.next_month_text);

		prevMonthButton = findViewById(R.id.prev_month_button);
		prevMonthButton.setOnClickListener(new PrevMonthClickHandler(this));

		nextMonthButton = findViewById(R.id.next_month_button);
		nextMonthButton.setOnClickListener(new NextMonthClickHandler(this));

		currentMonthText = (UPTextView) findViewById(R.id.cpm_date_piker);

		// Starts at the current time, so the first month shown is this month.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		initLoadingViews();

		Intent intent = getIntent();
		cardNumber = intent.getStringExtra("");
		cardNumberText.setText(UPUtils.getFormatCardNum(cardNumber));

		String iconUrl = intent.getStringExtra("icon_url");
		iconImage.loadUrl(iconUrl);

		initTitleBar();
	}

	@Override
	protected final String getPageName() {
		return "NewQueryBillView";
	}

	/**
	 * The key is the four-digit year followed by the two-digit month; for example, March gives a
	 * key ending in 03. A cache hit displays at once with no request. A miss sends request 21
	 * carrying the key as its extra, so the response can later be matched to its month.
	 */
	final void initTitleBar() {
		showLoadingIndicator();
		long millis = calendar.getTimeInMillis();
		String year = UPUtils.formatTime(millis, "yyyy");
		String month = UPUtils.formatTime(millis, "MM");
		String key = year + month;
		BillRecord[] records = billCache.get(key);

		if (null == records) {
			String req = UPMessageFactory.queryBillRequest(cardNumber, year,
					month);
			sendRequest(new NetRequest(21, key), UPMessageFactory.getServerURL(),
					"POST", "0", req);
		} else {
			showBills(records);
		}
	}

	/**
	 * Labels the current month, then checks the months on either side. A clone is moved +1 for the
	 * next month, then -2 from there, which lands one month before the current one. Each arrow is
	 * visible only when UPUtils.isInPeroid accepts its month; INVISIBLE keeps the arrow's space so
	 * the layout does not shift.
	 */
	final void initLoadingViews() {
		long millis = calendar.getTimeInMillis();
		currentMonthText.setText(UPUtils.formatTime(millis,
				LocalStrings.getString("")));

		Calendar nextMonth = (Calendar) calendar.clone();
		nextMonth.add(Calendar.MONTH, 1);
		if (UPUtils.isInPeroid(nextMonth.getTimeInMillis(), 2, 12, true)) {
			nextMonthText
					.setText(UPUtils.formatTime(nextMonth.getTimeInMillis(),
							LocalStrings.getString("label_MTAG")));
			nextMonthButton.setVisibility(View.VISIBLE);
		} else {
			nextMonthButton.setVisibility(View.INVISIBLE);
		}

		nextMonth.add(Calendar.MONTH, -2);
		if (UPUtils.isInPeroid(nextMonth.getTimeInMillis(), 2, 12, true)) {
			prevMonthText.setText(UPUtils.formatTime(
					nextMonth.getTimeInMillis(), LocalStrings.getString("label_MTAG")));
			prevMonthButton.setVisibility(View.VISIBLE);
		} else {
			prevMonthButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		try {
			JSONObject json = parseResponse(request, result);
			if (null != json) {
				switch (request.getRequestId()) {
				case 21:
					// The cache key comes from the server's date field, not from the request's
					// extra, so later cache hits in initTitleBar depend on it matching the yyyyMM
					// form.
					String date = json.getString("date");
					JSONArray results = json.getJSONArray("results");
					BillRecord[] records = new BillRecord[results.length()];
					for (int i = 0; i < results.length(); i++) {
						JSONObject record = results.getJSONObject(i);
						BillRecord bill = new BillRecord();
						// Fields read with getString are required and throw JSONException when
						// absent, which ends the parse at the catch; optString fields become empty
						// strings instead.
						bill.merchant = record.getString("merchant");
						bill.channel = record.getString("channel");
						bill.type = record.getString("type");
						bill.reference = record.getString("");
						bill.merchantType = record.optString("merchant_type");
						bill.transAddress = record.optString("trans_addr");
						bill.acceptRegion = record.optString("accept_region");
						bill.transStatus = record.optString("trans_status");
						bill.statusText = bill.transStatus;
						// Status 0 and 1 map to the success and cancel labels, any other code is
						// shown as is, and an empty status stays empty.
						if (!TextUtils.isEmpty(bill.transStatus)) {
							if ("0".equals(bill.transStatus)) {
								bill.statusText = LocalStrings
										.getString("trans_status_success");
							} else if ("1".equals(bill.transStatus)) {
								bill.statusText = LocalStrings
										.getString("trans_status_cancel");
							} else {
								bill.statusText = bill.transStatus;
							}
						}
						bill.rawJson = record.toString();

						// The amount is parsed as a double and turned back into text before
						// formatting; for example, 100 becomes 100.0 and 12.50 becomes 12.5.
						bill.amount = UPUtils.getFormatCurrency(String
								.valueOf(Double.parseDouble(record
										.getString("amount"))));
						bill.date = record.getString("date");
						bill.formattedDate = UPUtils.formatDate("yyyy-MM-dd HH:mm:ss", "",
								bill.date);
						records[i] = bill;
					}
					// The month is cached even if the user has moved on, so returning to it needs
					// no new request; it is displayed only if it is still the month being viewed.
					billCache.put(date, records);
					if (UPUtils.formatTime(calendar.getTimeInMillis(), "yyyyMM")
							.equals(request.getExtra())) {
						showBills(records);
					}
					break;

				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String result, String respCode) {
		super.handleResponseCode(request, result, respCode);
		switch (request.getRequestId()) {
		case 21:
			// A failure for a month no longer being viewed is ignored, so it cannot cover the
			// month now on screen.
			if (!UPUtils.formatTime(calendar.getTimeInMillis(), "yyyyMM")
					.equals(request.getExtra())) {
				return;
			}
			break;

		default:
			break;
		}
		showFailView();
	}

	@Override
	protected final void onLoaded() {
		initTitleBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result from an activity started with this code and finishes, so returning
		// from there also leaves this list.
		if (requestCode == ACTION_QUERY_BILL_DETAIL) {
			setResult(resultCode);
			finish();
		}
	}

	private void showBills(BillRecord[] records) {

		// An empty month gets a toast and the empty-state background instead of the list.
		if (records.length == 0) {
			showToastMessage(LocalStrings.getString("toast_no_data"));// 暂无数据
			showLoadingError(R.drawable.up_empty_bg, LocalStrings.getString("toast_no_data"));
		} else {
			billAdapter.setBills(records);
			billAdapter.notifyDataSetChanged();
			// Scrolls back to the top so a newly shown month starts at its first record.
			billList.setSelection(0);

			showContent();
		}
	}
}
