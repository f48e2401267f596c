/*
 * Shows the user's transaction records as a paged list with three filter tabs for order app, order
 * status and month. On create it requests the filter conditions (request 49). Their response fills
 * the three WalletSortTypeAdapter dropdowns and then issues the first order-list request (request
 * 48). The `isRefresh` and `pageIndex` fields decide whether a page-48 response replaces `orders`
 * or is appended to it. `appendOrders` inserts a month header row wherever the month changes.
 * Tapping a row either starts payment for an unpaid order or opens its detail page in a web
 * activity.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.adapter.WalletSortTypeAdapter;
import com.unionpay.base.UPActivityPayBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPOrderFilter;
import com.unionpay.network.model.UPOrderInfo;
import com.unionpay.network.model.UPWalletIconType;
import com.unionpay.network.model.UPWalletSortType;
import com.unionpay.network.model.req.UPOrderListRepParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPOrderListRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.WheelCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 交易记录
 */
public class UPActivityOrderList extends UPActivityPayBase implements WheelCallback {

	@Override
	protected String getPageName() {
		return "MyOrderView";//交易记录页
	}
	private UPTabListView tabListView;
	private WalletSortTypeAdapter filterAdapter;
	private WalletSortTypeAdapter statusAdapter;
	private WalletSortTypeAdapter monthAdapter;
	private OrderListAdapter tabAdapter;

	/**
	 * Filled from the request 49 response, keyed by each bill type's sort code and holding its
	 * icon.
	 */
	HashMap<String, String> billIconMap = new HashMap<String, String>();// 交易记录图标
	/**
	 * Filled from the request 49 response, mapping each status sort code to its display name.
	 */
	HashMap<String, String> statusNameMap = new HashMap<String, String>();// 订单状态对应名字
	/**
	 * Rows backing the list, in display order: order entries mixed with the month header entries
	 * that `appendOrders` inserts, so list positions index straight into it.
	 */
	ArrayList<UPOrderInfo> orders = new ArrayList<UPOrderInfo>();
	
	/**
	 * True while a load-more request is in flight; the request 48 handlers reset it to false after
	 * each response or failure.
	 */
	private boolean isRefresh;//是否是加载更多
	private int pageIndex = 1;//页码
	private UPID pendingRequestId;//记录请求ID
	private boolean firstLoad = false;//是否首次加载订单列表

	/**
	 * Builds request 48 from the current selection of all three adapters, so it relies on each
	 * adapter having a selected item. The request 49 handler sets these before its own first call.
	 * Unless this is a load-more, the page resets to 1, so any filter change starts again from the
	 * first page. Page size is fixed at 10.
	 */
	private void requestOrderList() {//请求订单列表接口
		if (!isRefresh) {
			pageIndex = 1;
		}
		String orderapp;//订单类型
		String orderstatus;//订单状态
		String month;//订单时间
		UPWalletSortType filterType = statusAdapter.getSelectedItem();//获取当前订单状态类型
		UPWalletSortType orderApp = filterAdapter.getSelectedItem();//获取当前订单类型
		UPWalletSortType monthType = monthAdapter.getSelectedItem();//获取当前订单时间
		orderstatus = filterType.getSortTypeCode();//存入交易状态
		orderapp = orderApp.getSortTypeCode();//存入交易类型
		month = monthType.getSortTypeCode();//存入交易时间
		sendRequestById(48,
				new UPRequest("order.list", new UPOrderListRepParam(
						String.valueOf(10), orderapp,
						String.valueOf(pageIndex), orderstatus, month)));
	}

	@Override
	public void onScrollStart() {
		// Reloads from the page given by the current `isRefresh` flag; only `onCancel2` sets the
		// flag to load the next page.
		requestOrderList();
	}

	/**
	 * Continues month grouping from the last row already in `orders`, so a new page does not
	 * repeat a header for a month already shown. Example: existing rows end in month 5 and the new
	 * page has months 5, 5, 4; the result appends 5, 5, a header for 4, then 4. On an empty list,
	 * -1 makes the first order get a header.
	 */
	private void appendOrders(UPOrderInfo[] arr) {
		int recentMonth = -1;
		if (orders.size() > 0) {
			UPOrderInfo lastOrder = orders.get(orders.size() - 1);
			recentMonth = lastOrder.getMonth();
		}
		if (arr != null) {
			for (UPOrderInfo order : arr) {
				int month = order.getMonth();
				if (recentMonth != month) {
					orders.add(new UPOrderInfo(month));
					orders.add(order);
				} else {
					orders.add(order);
				}
				recentMonth = month;
			}
		}
		// 第一次加载-》获取全部订单成功且为空
		if (firstLoad) {
			firstLoad = false;// 置为已加载
			if (orders.size() > 0) {
				tabListView.showContentOrEmpty();
				showContent();
			} else {// 展示空
				showEmptyView(LocalStrings.getString("tip_noorder_atall"));
			}
		} else {
			if (orders.size() > 0) {
				tabListView.showContentOrEmpty();
				showContent();
			} else {
				tabListView.showEmptyTip(LocalStrings.getString("tip_noorder_filter"));
				showContent();
			}
		}
	}

	private void requestFilterConditions() {// 请求筛选结果
		showLoadingWithColor(Color.WHITE);
		// Kept so that `onRetry` knows which request failed; it is set only here, before the first
		// order request can run.
		pendingRequestId = new UPID(49);
		sendRequest(pendingRequestId,
				new UPRequest("order.condition", new UPReqParam()));
	}

	@Override
	public void onCancel2() {
		isRefresh = true;
		requestOrderList();
	}

	@Override
	public void onScanPhoto() {
	}

	/**
	 * 点击进入详情
	 */
	@Override
	public void onSelected(int position) {
		Intent i;
		// Status "01" starts payment with the order's tn; bill-type orders go through
		// `startBillPay` with their quick-pay value. Any other status opens the order's formatted
		// URL, unless its order id is "-1".
		UPOrderInfo orderInfo = orders.get(position);
		if ("01".equals(orderInfo.getOrderStatus())) {
			if (orderInfo.isTargetType(LocalStrings.getString("text_order_bill_type"))) { // 账单类型
				startBillPay(orderInfo.getTn(), orderInfo.getQuickPay());
			} else {
				startPay(orderInfo.getTn());
			}
		} else {
			if (!"-1".equals(orderInfo.getOrderId())) {
				i = new Intent(this, UPActivityWeb.class);
				String orderUrl = dataEngine.getFormattedUrl(orderInfo.getUrl());
				i.putExtra("url", orderUrl);
				startActivityForResult(i, 120);
			}
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the detail page (request code 120) whose result code has bit 0x04 set
        // reloads the list, with a loading indicator shown.
        if(requestCode == 120 && (resultCode & 0x04) != 0){
    		tabListView.showLoading();
            requestOrderList();
		}
    }

	@Override
	protected void onRequestResult(UPID id, String result) {
		super.onRequestResult(id, result);
		switch (id.getID()) {
		default:
			break;
		case 49: {
			// Filter conditions arrived: this fills the icon map and the app and status adapters,
			// selecting their first entries and setting the tab labels.
			UPOrderFilter filterOrders = (UPOrderFilter)sendRequestSync(id, result,
							UPOrderFilter.class);

			if (filterOrders != null) {
				UPWalletIconType[] billTypes=filterOrders.getBillType();//获取账单筛选类型列表
				if (billTypes != null) {
					for (UPWalletIconType billType : billTypes) {
						billIconMap.put(billType.getSortTypeCode(),
								billType.getIcon());//将筛选类型分别存储
					}
				}
				UPWalletSortType[] orderApp = filterOrders.getOrderApp();//获取订单所属应用
				filterAdapter.addItemArray(orderApp);
				filterAdapter.setSelectedPosition(0);
				tabListView.setTabText(0,
						filterAdapter.getSelectedItem()
								.getSortTypeName());
	
				UPWalletSortType[] orderStatus = filterOrders.getOrderStatus();//获取订单当前状态
				statusAdapter.addItemArray(orderStatus);
				statusAdapter.setSelectedPosition(0);
				tabListView.setTabText(1,
						statusAdapter.getSelectedItem().getSortTypeName());
				for (UPWalletSortType orderStatu : orderStatus) {
					statusNameMap.put(orderStatu.getSortTypeCode(),
							orderStatu.getSortTypeName());//将订单状态分别存储
				}
	
				// Seven month entries: index 0 is "all months" with code "0", then the current
				// month and the five before it, walking back one month per loop. Months in the
				// current year use the shorter label format. Example: in February the labels are
				// Feb and Jan in current-year format, then Dec to Sep in the full format.
				UPWalletSortType[] monthNames = new UPWalletSortType[7];
				monthNames[0] = new UPWalletSortType("0",
						LocalStrings.getString("tip_filter_all_month"));//所有月份的标题名
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				//交易记录月份格式化字符串
				String format = LocalStrings.getString("format_month_filter_key");
				String currentYearFormat = LocalStrings.getString(
								"format_month_filter_key_current_year");
				String valueFormat = LocalStrings.getString("format_month_filter_value");
				int currentYear = c.get(Calendar.YEAR);
				for (int i = 0; i < 6; i++) {
					String key=null;
					//格式化月份值
					if (c.get(Calendar.YEAR) == currentYear) {
						key = UPUtils.formatTime(c.getTimeInMillis(), currentYearFormat);
					}else {
						key = UPUtils.formatTime(c.getTimeInMillis(), format);
					}
					String value = UPUtils.formatTime(c.getTimeInMillis(), valueFormat);
					monthNames[i + 1] = new UPWalletSortType(value, key);
					c.add(Calendar.MONTH, -1);
				}
				monthAdapter.addItemArray(monthNames);//将月份分别存储
				monthAdapter.setSelectedPosition(0);
				tabListView.setTabText(2, monthAdapter.getSelectedItem()
						.getSortTypeName());
				// Only after all three adapters have a selection is the first order page
				// requested.
				requestOrderList();
			}
			break;
		}
		case 48: {
			tabListView.setExpanded(false);
			UPOrderListRespParam walletOrders = (UPOrderListRespParam) sendRequestSync(
					id, result, UPOrderListRespParam.class);
			if (walletOrders != null) {
				// The footer shows only while more pages remain. Example: page 1 of 3 shows it and
				// advances `pageIndex` to 2; page 3 of 3 hides it.
				if (pageIndex < walletOrders.getTotalPage()) {// 可以加载下一页
					tabListView.setFooterVisible(true);//显示底部栏
					tabListView.setExpanded(false);//默认底部栏不展开
				} else {
					tabListView.setFooterVisible(false);//隐藏底部栏
				}
				pageIndex++;//当前页加1
	
				// A load-more appends to the existing rows; any other load clears them first so
				// the new first page replaces the list.
				if (isRefresh) {//本次是加载下一页订单
					isRefresh = false;//将是否加载置为false
				} else {//本次是加载新一页订单
					orders.clear();
				}
				appendOrders(walletOrders.getOrders());//处理加载的数据orders
			}
			break;
		}
		}
	}

	@Override
	protected void onNavigateByAction(UPID id, String error, String indication) {
		super.onNavigateByAction(id, error, indication);
		switch (id.getID()) {
		default:
			break;
		// A failed first-page load shows the list's load-failed state. A failed load-more only
		// collapses the footer. In both cases the flag is cleared so the next request starts
		// cleanly.
		case 48: {
			tabListView.setExpanded(false);
			if (!isRefresh) {
				clearToast();
				showContent();
				tabListView.showLoadFailed();
			}
			isRefresh = false;
		}
			break;
		// A failed filter request has nothing to show, so the whole page switches to the default
		// failure view.
		case 49: {
			clearToast();
			showLoadFailDefault();
		}
			break;
		}
	}

	@Override
	protected void onPayResult(String tn) {
		dismissDialogs();
	}
	
	@Override
	protected void onPayCancel() {
		dismissDialogs();
	}
	
	@Override
	protected void onRetry() {
		// Retrying request 49 re-runs the whole filter setup; any other failure reloads the order
		// list with a loading indicator.
		switch (pendingRequestId.getID()) {
		case 49:
			requestFilterConditions();
			break;
		default:
			tabListView.showLoading();
			requestOrderList();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_list);
		setTitleText(LocalStrings.getString("title_order_list"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		// The three adapters are created before `requestFilterConditions` so that the response
		// handler can fill them.
		tabListView = (UPTabListView) findViewById(R.id.tlv_orders);
		tabListView.setTabListener(this);
		tabListView.setTabCount(3);

		tabListView.disablePull();
		tabListView.setListDivider(null);
		Drawable divider = getResources().getDrawable(R.drawable.list_divider);
		tabListView.setFilterDivider(divider);
		tabListView.showFilterDivider();
		tabListView.setBackgroundColor(getResources().getColor(R.color.white));
		tabListView.setListBackgroundColor(getResources().getColor(R.color.white));
		tabListView.setFilterBackgroundColor(getResources().getColor(R.color.white));
		tabAdapter = new OrderListAdapter(this, (byte) 0);
		tabListView.setDataAdapter(tabAdapter);
		int resId = R.dimen.font_size_16;
		int textSize = getResources().getDimensionPixelSize(resId);
		tabListView.setTabTextSize(textSize);
		filterAdapter = new WalletSortTypeAdapter(this);
		filterAdapter.setMarkedPosition(textSize);
		statusAdapter = new WalletSortTypeAdapter(this);
		statusAdapter.setMarkedPosition(textSize);
		monthAdapter = new WalletSortTypeAdapter(this);
		monthAdapter.setMarkedPosition(textSize);
		
		requestFilterConditions();
	}

	@Override
	public void onChanged(int position, int index) {
		switch (index) {
			case 0:
				tabListView.setFilterAdapter(filterAdapter);
				break;
			case 1:
				tabListView.setFilterAdapter(statusAdapter);
				break;
			case 2:
				tabListView.setFilterAdapter(monthAdapter);
				break;
			default:
				break;
		}
	}

	@Override
	public String formatLabel(int index, int position) {
		String value="";
		switch (index) {
			case 0:
				filterAdapter.setSelectedPosition(position);
				value = filterAdapter.getSelectedItem().getSortTypeName();
				break;
			case 1:
				statusAdapter.setSelectedPosition(position);
				value = statusAdapter.getSelectedItem().getSortTypeName();
				break;
			case 2:
				monthAdapter.setSelectedPosition(position);
				value = monthAdapter.getSelectedItem().getSortTypeName();
				break;
			default:
				break;
		}
		tabListView.setTabText(index, value);
		requestOrderList();
		return value;
	}
}
