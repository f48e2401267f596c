/*
 * Electronic bill screen that first fetches the range of months holding bills (id 15) and turns it
 * into options of a month selector. It then fetches the bills of the selected month (id 14) and
 * shows them in a list with the total transaction count and amount. onCreate hides the selector
 * and starts the range request; a successful range fills the selector, selects the latest month
 * and at once requests that month's bills. Error responses store the failing id in lastRequestId
 * and show the fail view, and onLoaded repeats whichever of the two requests failed. JSON or
 * number-format errors in either reply go to requestWithKey with "10003".
 */
package com.unionpay.client3.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.client3.ui.UPEbillAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子账单首页
 */
public class UPActivityEbills extends UPActivityBase {
	/**
	 * 账单按日期存储，格式:{ 201303:[...], 201304:[...], ... }
	 */
	HashMap<String, ArrayList<EbillItem>> billsByDate = new HashMap<String, ArrayList<EbillItem>>();
	private ListView listView;
	/**
	 * Created on the first bill reply, then cleared and refilled on each later one.
	 */
	ArrayList<EbillItem> bills;
	private UPEbillAdapter billAdapter;

	private CardItem[] dateOptions;
	UPItemDownSelector dateSelector;
	private UPTextView countText;// 账单总条数显示
	private UPTextView amountText;// 账单总金额数显示
	private String countLabel;// 交易总笔数
	private double totalAmount;// 交易总金额

	private View emptyView2;
	/**
	 * Stays -1 until an error response arrives; onLoaded does nothing while it is -1 or holds any
	 * id other than 14 and 15.
	 */
	private int lastRequestId = -1;

	/**
	 * month pattern
	 */
	private static final String monthPattern = "yyyy"
			+ LocalStrings.getString("label_year") + "M"
			+ LocalStrings.getString("label_month");


	/**
	 * 根据返回结果，生成日期选择选项
	 * 
	 * @param start
	 * @param end
	 * @throws JSONException
	 */
	private void fillDateOptions(final String start, final String end)
			throws JSONException {
		// Builds every month from start to end inclusive. For example, start "201303" and end
		// "201306" give 201303, then 201304 and 201305 from the loop, which stops when c reaches
		// 201306 because the end is not after it, and then 201306 itself. Equal bounds give one
		// option, and a start later than the end gives just start and end.
		ArrayList<String> dateList = new ArrayList<String>();
		dateList.add(start);
		// 如果max和min相等，只显示一条记录
		if (start.equals(end)) {
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM",
						Locale.CHINA);
				Date dateStart = sdf.parse(start);
				Date dateEnd = sdf.parse(end);
				Calendar c = Calendar.getInstance();
				c.setTime(dateStart);
				// 电子账单只查询10年内的数据
				for (int i = 0; i < 12 * 10; i++) {
					// At most 120 months between the bounds are added; the end month is still
					// appended after the loop.
					c.add(Calendar.MONTH, 1);
					if (dateEnd.after(c.getTime())) {
						dateList.add(sdf.format(c.getTime()));
					} else {
						break;
					}
				}
				dateList.add(end);
			} catch (ParseException e) {
				e.printStackTrace();
				// A bad month string is rethrown as a JSONException, so the caller's catch treats
				// it like a malformed reply.
				throw new JSONException(e.getMessage());
			}
		}
		dateOptions = new CardItem[dateList.size()];
		for (int i = 0; i < dateList.size(); i++) {
			CardItem option = new CardItem();
			option.value = dateList.get(i);
			// value keeps the raw yyyyMM string; text shows the same month using the year and
			// month labels in monthPattern.
			option.text = UPUtils.formatDate("yyyyMM", monthPattern, option.value);
			dateOptions[i] = option;
		}
		dateSelector.setVisibility(View.VISIBLE);
		dateSelector.setOptions(dateOptions);
		// 默认选中最新的账单时间
		dateSelector.applyValue(dateOptions[dateOptions.length - 1].value);
		// The last option is always the end month, so the newest month is preselected.
		dateSelector.setSelectedIndex(dateOptions.length - 1);

	}

	/**
	 * 请求所选月份的账单
	 */
	final void initLoadingViews() {
		showLoadingIndicator();
		// Id 14 asks for the bills of the month the selector currently shows.
		requestData(14,
				UPMessageFactory.ebillsRequest(dateSelector.getText()));
	}

	/**
	 * 请求查询账单日期范围，必须成功才能查询账单
	 */
	private void requestDateRange() {
		showLoadingIndicator();
		// Id 15 is sent once from onCreate, and again from onLoaded after it has failed.
		requestData(15,
				UPMessageFactory.ebillDateRequest());
	}

	/**
	 * 请求成功后处理
	 */
	@Override
	protected final void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		try {
			JSONObject response = parseResponse(request, result);
			if (response != null) {
				switch (request.getRequestId()) {
				//电子账单查询
				case 14: {
					if (bills == null) {
						bills = new ArrayList<EbillItem>();
					}else{
						bills.clear();
					}
					JSONArray mybills = response.optJSONArray("ebills");
					if(mybills!=null){
						for (int i = 0; i < mybills.length(); i++) {
							EbillItem bill = new EbillItem(this);
							bill.bank = mybills.getJSONObject(i).optString("bank");
							bill.pan = mybills.getJSONObject(i).optString("pan");
							bill.transNum = mybills.getJSONObject(i).optString("trans_num");
							// trans_amount is parsed twice: once for the raw amount, and once for
							// the display value scaled by 0.01. So "1250" stores 1250.0 and shows
							// 12.5. An empty or non-numeric value throws NumberFormatException,
							// which is caught below.
							bill.amount = Double.parseDouble(mybills.getJSONObject(i).optString("trans_amount"));
							bill.formattedAmount = UPUtils.getFormatCurrency((String.valueOf(Double.parseDouble(mybills.getJSONObject(i).optString("trans_amount"))*0.01)));
							bills.add(bill);
						}
					}
					// A month with no bills hides emptyView2 and shows the empty-bills error and a
					// toast instead of the list.
					if (bills.size() == 0) {
						emptyView2.setVisibility(View.GONE);
						showToastMessage(LocalStrings.getString("toast_ebill_no_data"));
						showLoadingError(R.drawable.impw_tip_info,
								LocalStrings.getString("tip_empty_bills"));
					} else {
						// The list is recorded under the selector text of the month just loaded.
						billsByDate.put(dateSelector.getText(),
								bills);
						initTitleBar();
					}
					showContent();
				}
					break;
				//首次请求会先查询电子账单查询范围
				case 15: {
					// 第一步，先请求账单查询范围
					String max = response.optString("max_date");
					String min = response.optString("min_date");
					if (TextUtils.isEmpty(max) || TextUtils.isEmpty(min)) {

					} else {
						// 第二步，用账单查询范围的max和min来填充下拉框的选项
						if ("209912".equals(min)) {
							showContent();
							emptyView2.setVisibility(View.GONE);
							showToastMessage(LocalStrings
									.getString("toast_ebill_no_data"));
							showLoadingError(R.drawable.impw_tip_info,
									LocalStrings.getString("tip_empty_bills"));
						} else {
							// fillDateOptions must run before initLoadingViews, because the bill
							// request reads its month from the selector that fillDateOptions
							// fills.
							fillDateOptions(min, max);
							// 请求账单日期范围成功才去获取账单
							initLoadingViews();
						}
					}
				}
					break;

				default:
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		} catch (NumberFormatException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	/**
	 * 在onError方法中记录下最后一次请求的requestId
	 */
	@Override
	protected final void handleResponseCode(NetRequest request,
			final String respCode, final String respMsg) {
		super.handleResponseCode(request, respCode, respMsg);
		// Stored so that a later onLoaded call can retry the same request.
		lastRequestId = request.getRequestId();
		showFailView();
	}

	@Override
	protected final void onLoaded() {
		switch (lastRequestId) {
		case 14:
			// 调账单查询
			initLoadingViews();
			break;
		case 15:
			// 调账单查询范围
			requestDateRange();
			break;

		default:
			break;
		}
	}

	@Override
	protected final String getPageName() {
		return "EBillView";
	}

	/**
	 * 显示账单列表及交易总笔数、总金额
	 */
	public final void initTitleBar() {
		// Shows the list, then sums trans_num as integers and the amounts of all bills. For
		// example, trans_num "3" and "2" with amounts 1000 and 500 give "5" plus the count label,
		// and a total shown as 15.0 after the 0.01 scaling.
		listView.setVisibility(View.VISIBLE);
		billAdapter.setItems(bills.toArray(new EbillItem[bills.size()]));
		listView.setAdapter(billAdapter);
		billAdapter.notifyDataSetChanged();
		// 获取交易总笔数
		ArrayList<EbillItem> trans = bills;
		int count = 0;
		totalAmount = 0;
		try {
			if (trans != null && trans.size() > 0) {
				for (int i = 0; i < trans.size(); i++) {
					count += Integer.parseInt(trans.get(i).getTransNum());
					totalAmount += trans.get(i).getAmount();
				}
			}
			countLabel = String.valueOf(count)
					+ LocalStrings.getString("label_num");
		} catch (NumberFormatException ex) {
			// A non-integer trans_num skips building a new count label, so the text keeps the
			// previous label, or stays unset on the first load. totalAmount keeps what was summed
			// before the bad entry.
			ex.printStackTrace();
		}
		if (countLabel != null) {
			countText.setText(countLabel);
		}
		
		String currency = String.valueOf(totalAmount * 0.01);
		amountText.setText(UPUtils.getFormatCurrency(currency));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_ebill);
		setTitleText(LocalStrings.getString("title_mycenter_myebill"));
		setLeftText(LocalStrings.getString("btn_back"));
		emptyView2= findViewById(R.id.empty_view2);
		listView = (ListView) findViewById(R.id.listEbill);
		billAdapter = new UPEbillAdapter(this);
		countText = (UPTextView) findViewById(R.id.ebill_count);
		amountText = (UPTextView) findViewById(R.id.ebill_amount);
		dateSelector = (UPItemDownSelector) findViewById(R.id.ebill_date_selector);
		dateSelector.setExtraText(LocalStrings.getString("title_date_select"));
		dateSelector.setSelectionListener(new EbillsDateSelectListener(this));
		// The selector stays hidden until fillDateOptions has options to show.
		dateSelector.setVisibility(View.INVISIBLE);
		requestDateRange();
	}
}
