/*
 * Shows a paged list of orders under three filter tabs: month (tab 0), app (tab 1) and status (tab
 * 2). onCreate requests the filter rules (request 60). That response builds the month entries from
 * the device clock and the app and status entries from the JSON, gives each tab an adapter and its
 * first entry, and then requests the list (request 61). Each list request maps the tab texts back
 * to filter keys. The list response stores a paging cursor and either replaces the orders or,
 * after onLoadMore has set refreshing, appends to them. Choosing a filter entry, or returning OK
 * from an order's detail screen, starts a fresh query.
 */
package com.unionpay.client3.personalcenter;

import com.unionpay.R;

import android.content.Intent;
import android.os.Bundle;

import com.unionpay.client3.ui.FilterListAdapter;
import com.unionpay.client3.ui.OrderListAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.FilterItem;
import com.unionpay.data.OrderInfo;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPOrderInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.TabListener;
import com.unionpay.ui.UPTabListView;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMyOrder extends UPActivityBase implements TabListener
{
  /**
   * Pattern used to format each month's display text in loadFilters, and passed back to
   * UPUtils.formatDate as the input pattern when that text is reparsed.
   */
  private String datePattern = LocalStrings.getString("");
  /**
   * Orders shown so far across all loaded pages; loadOrders clears it unless a load-more is in
   * progress.
   */
  private ArrayList<OrderInfo> orders = new ArrayList();
  private UPTabListView tabList;
  private OrderListAdapter orderAdapter;
  private FilterListAdapter monthAdapter;
  private FilterListAdapter appAdapter;
  private FilterListAdapter statusAdapter;
  private String pageSize = "20";
  /**
   * nextKey and orderId form the paging cursor returned by the last list response;
   * requestOrderList resets both to "" for a fresh query so the server starts from the first page.
   */
  private String nextKey;
  private String orderId = "";
  /**
   * Set by onLoadMore so that requestOrderList keeps the cursor and loadOrders appends instead of
   * replacing; cleared by loadOrders or by a failed list request.
   */
  private boolean refreshing;
  /**
   * In every filter entry, the value is the text shown on the tab and the key is what is sent in
   * the list request.
   */
  private ArrayList<FilterItem> monthFilters = new ArrayList();
  private ArrayList<FilterItem> appFilters = new ArrayList();
  private ArrayList<FilterItem> statusFilters = new ArrayList();
  private String selectedMonth;
  private String selectedApp;
  private String selectedStatus;
  /**
   * Id of the last request whose response code was handled; onLoaded re-requests the rules only
   * when this is 60.
   */
  private int lastRequestCode = -1;
  /**
   * Separates the very first list result, where an empty list means no orders at all, from later
   * filtered results.
   */
  private boolean firstLoad = true;
  private int queryRequestCode = 1;

  /**
   * Returns the key of the first entry whose value equals the tab text, ignoring case, or null
   * when nothing matches. For example, when tab 0 shows the all-months entry, this returns its key
   * "0".
   */
  private static String findFilterName(ArrayList<FilterItem> paramArrayList, String paramString)
  {
    String str;
    for (FilterItem localFilterItem : paramArrayList)
    {
      if (localFilterItem.getValue().equalsIgnoreCase(paramString))
      {
        str = localFilterItem.getKey();
        return str;
      }
    }
    str = null;
    return str;
  }

  /**
   * Only "order_status" and "app" are recognised; any other name gives an empty list. getJSONArray
   * throws JSONException when the array is missing, and so does getString when an element lacks
   * "value" or "key"; the exception reaches the catch in onRequestSuccess.
   */
  private static ArrayList<FilterItem> parseFilters(JSONObject paramJSONObject, String paramString)
    throws JSONException
  {
    ArrayList<FilterItem> localArrayList = new ArrayList<>();
    JSONArray localObject;
    if ("order_status".equals(paramString))
      localObject = paramJSONObject.getJSONArray("order_status");
    else if ("app".equals(paramString))
      localObject = paramJSONObject.getJSONArray("app");
    else
      localObject = null;
    if (localObject != null)
    {
      for (int i = 0; i < localObject.length(); i++)
      {
        FilterItem localFilterItem = new FilterItem();
        localFilterItem.setValue(localObject.getJSONObject(i).getString("value"));
        localFilterItem.setKey(localObject.getJSONObject(i).getString("key"));
        localArrayList.add(localFilterItem);
      }
    }
    return localArrayList;
  }

  /**
   * Turns one page of order JSON into OrderInfo objects, then either shows the list or an empty
   * state.
   */
  private void loadOrders(JSONArray paramJSONArray)
    throws JSONException
  {
    // A load-more page is appended, and the flag is consumed here so the next request is treated
    // as fresh; any other page replaces the old list.
    if (this.refreshing)
      this.refreshing = false;
    else
      this.orders.clear();
    for (int i = 0; i < paramJSONArray.length(); i++)
    {
      OrderInfo localOrderInfo = new OrderInfo();
      localOrderInfo.parseJson(paramJSONArray.getJSONObject(i).toString());
      UPAppInfo localUPAppInfo = this.dataManager.getAppInfo(localOrderInfo.getAppId());
      // The card number is pre-formatted only when the order's app is known and its dest style is
      // 3; other orders keep the adapter's default display.
      if ((localUPAppInfo != null) && (3 == UPAppInfo.getStyle(localUPAppInfo.getDest())))
        localOrderInfo.setFormattedCardNum(UPUtils.getFormatCardNumForMyOrder(localOrderInfo.getCardNum()));
      this.orders.add(localOrderInfo);
    }
    // An empty first result replaces the whole page with an error view. An empty later result only
    // shows an image inside the list, so the filter tabs stay usable.
    if (this.firstLoad)
    {
      this.firstLoad = false;
      if (this.orders.size() > 0)
      {
        refreshOrderList();
      }
      else
      {
        showToastMessage(LocalStrings.getString("tip_noorder_atall"));
        showLoadingError(2130837732, LocalStrings.getString("tip_noorder_atall"));
      }
    }
    else if (this.orders.size() > 0)
    {
      refreshOrderList();
    }
    else
    {
      showToastMessage(LocalStrings.getString("tip_noorder_filter"));
      this.tabList.showEmptyWithImage(2130837732, LocalStrings.getString("tip_noorder_filter"));
    }
  }

  /**
   * Rebuilds all three filter lists. The month list does not come from the response: entry 0 is
   * all months with key "0", and entries 1 to 6 are the current month and the five before it.
   */
  private void loadFilters(JSONObject paramJSONObject)
    throws JSONException
  {
    this.monthFilters.clear();
    this.statusFilters.clear();
    this.appFilters.clear();

    FilterItem localFilterItem1 = new FilterItem();
    localFilterItem1.setValue(LocalStrings.getString("tip_allmonth"));
    localFilterItem1.setKey("0");
    this.monthFilters.add(localFilterItem1);

    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(new Date());

    SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat(this.datePattern);
    SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat(LocalStrings.getString(""));

    // the current month and the five months before it
    for (int j = 0; j < 6; j++)
    {
      FilterItem localFilterItem2 = new FilterItem();
      String str1 = localSimpleDateFormat1.format(localCalendar.getTime());
      // Both the current year and each month's year are extracted with the label_YYYY pattern, so
      // the comparison is text against text.
      String str2 = UPUtils.getCurrentTime(LocalStrings.getString("label_YYYY"));
      // months of the current year are shown without the year
      if (str2.equals(UPUtils.formatDate(this.datePattern, LocalStrings.getString("label_YYYY"), str1)))
        str1 = UPUtils.formatDate(this.datePattern, LocalStrings.getString("label_MTAG"), str1);
      // The key uses a second format, separate from the display text, so the value sent to the
      // server does not depend on whether the year was dropped.
      String str3 = localSimpleDateFormat2.format(localCalendar.getTime());
      localFilterItem2.setValue(str1);
      localFilterItem2.setKey(str3);
      this.monthFilters.add(localFilterItem2);
      // Field 2 is Calendar.MONTH. Calendar rolls the year back by itself, so stepping back from
      // January gives December of the year before.
      localCalendar.add(2, -1);
    }
    // These assignments replace the lists cleared above with new objects; the adapters are built
    // from them only afterwards, in onRequestSuccess.
    this.statusFilters = parseFilters(paramJSONObject, "order_status");
    this.appFilters = parseFilters(paramJSONObject, "app");
  }

  /**
   * Request 60 is a GET of order_rules_url. It also serves as the retry that onLoaded makes after
   * a failed rules request.
   */
  private void requestOrderRules()
  {
    showLoadingIndicator();
    sendRequestByCode(60, this.dataManager.getUrl("order_rules_url", false), "GET", "0", "");
  }

  private void requestOrderList()
  {
    // On a load-more the cursor from the last response is kept, so the server returns the
    // following page.
    if (!this.refreshing)
    {
      this.nextKey = "";
      this.orderId = "";
    }

    // findFilterName returns null for a tab whose text matches no entry, and that null is passed
    // into the request as it is.
    this.selectedMonth = findFilterName(this.monthFilters, this.tabList.getTabText(0));
    this.selectedStatus = findFilterName(this.statusFilters, this.tabList.getTabText(2));
    this.selectedApp = findFilterName(this.appFilters, this.tabList.getTabText(1));
    requestData(61, UPMessageFactory.orderListRequest(this.selectedMonth, this.selectedApp, this.selectedStatus, this.nextKey, this.pageSize, this.orderId));
  }

  /**
   * The adapter receives an array snapshot, so this must be called after every change to orders
   * for the change to appear.
   */
  private void refreshOrderList()
  {
    this.orderAdapter.setOrders((OrderInfo[])this.orders.toArray(new OrderInfo[this.orders.size()]));
    this.tabList.showList();
  }

  /**
   * paramInt1 is the tab index and paramInt2 the entry index. The chosen entry's display value
   * becomes the tab text, which requestOrderList then maps back to its key. An unknown tab sets
   * the tab text to "" and still sends the request.
   */
  @Override
  public final String onFilterItemSelected(int paramInt1, int paramInt2)
  {
    String str = "";
    switch (paramInt1)
    {
    case 0://月份判断
      str = this.monthFilters.get(paramInt2).getValue();
      this.monthAdapter.setSelection(paramInt2);
      break;
    case 1:
      str = this.appFilters.get(paramInt2).getValue();
      this.appAdapter.setSelection(paramInt2);
      break;
    case 2:
      str = this.statusFilters.get(paramInt2).getValue();
      this.statusAdapter.setSelection(paramInt2);
      break;
    default:
      break;
    }
    this.tabList.setTabText(paramInt1, str);
    requestOrderList();
    return str;
  }

  @Override
  protected final void onRequestSuccess(NetRequest paramNetRequest, String paramString)
  {
    // Request 60 sets up the filters and then chains request 61; request 61 fills the list.
    super.onRequestSuccess(paramNetRequest, paramString);
    try{
        switch (paramNetRequest.getRequestId())
        {
        case 60:
          loadFilters(new JSONObject(paramString));
          // Each tab starts on its first entry; for the month tab that is the all-months entry
          // with key "0".
          this.monthAdapter = new FilterListAdapter(this, (FilterItem[])this.monthFilters.toArray(new FilterItem[this.monthFilters.size()]));
          this.tabList.setTabText(0, this.monthFilters.get(0).getValue());
          this.appAdapter = new FilterListAdapter(this, (FilterItem[])this.appFilters.toArray(new FilterItem[this.appFilters.size()]));
          this.tabList.setTabText(1, this.appFilters.get(0).getValue());
          this.statusAdapter = new FilterListAdapter(this, (FilterItem[])this.statusFilters.toArray(new FilterItem[this.statusFilters.size()]));
          this.tabList.setTabText(2, this.statusFilters.get(0).getValue());
          requestOrderList();
          break;
        case 61:
          this.tabList.resetRefreshState();
          // A null result from parseResponse skips the rest of this branch.
          JSONObject localJSONObject = parseResponse(paramNetRequest, paramString);
          if (localJSONObject != null){
              this.nextKey = localJSONObject.getString("next");
              this.orderId = localJSONObject.getString("order_id");
              // Only a fresh query saves this response field to preferences, under a key ending
              // with the current user's id.
              if (!this.refreshing){
                  String str = this.dataManager.getUserId();
                  String str2 = localJSONObject.getString("");
                  UpPreferences.putString(this, "" + File.separator + str, str2, 1);
              }
              // The list's empty mode is true only when "more" is exactly "1".
              if ("1".equals(localJSONObject.getString("more"))){
                  this.tabList.setEmptyMode(true);
              }
              else{
                  this.tabList.setEmptyMode(false);
              }
            JSONArray localJSONArray = localJSONObject.getJSONArray("uporders");
            // showContent runs before loadOrders, so the page is visible before the list or the
            // empty state is shown.
            showContent();
            loadOrders(localJSONArray);
          }
          break;
        default:
          break;
        }
    }
    catch (JSONException localJSONException){
        localJSONException.printStackTrace();
        // Malformed JSON is passed on to requestWithKey with code "10003".
        requestWithKey(paramNetRequest, "10003");
    }
  }

  @Override
  protected final void handleResponseCode(NetRequest paramNetRequest, String paramString1, String paramString2)
  {
    // Recorded before anything else so that onLoaded knows which request failed.
    this.lastRequestCode = paramNetRequest.getRequestId();
    super.handleResponseCode(paramNetRequest, paramString1, paramString2);
    switch (paramNetRequest.getRequestId())
    {
    case 60:
      showFailView();
      break;
    case 61:
      this.tabList.resetRefreshState();
      // A failed fresh query shows a failure view inside the list. A failed load-more leaves the
      // loaded orders on screen and only clears the flag, so the next query starts fresh.
      if (!this.refreshing)
      {
        showContent();
        this.tabList.showFail();
      }
      this.refreshing = false;
      break;
    default:
      break;
    }
  }

  @Override
  public final void onBenefitItemClick(int paramInt)
  {
    // Rows with no order, or rows the adapter marks as disabled, do nothing when tapped.
    OrderInfo localOrderInfo = this.orderAdapter.getEntry(paramInt).order;
    if ((localOrderInfo != null) && (this.orderAdapter.isEnabled(paramInt)))
    {
      Intent localIntent = new Intent();
      localIntent.setClassName(this, "com.unionpay.activity.life.payment.UPActivityQueryResult");
      // The order is converted to model JSON and parsed by Gson into UPOrderInfo for the extra.
      // The result comes back through onActivityResult under queryRequestCode.
      localIntent.putExtra("uporder", GsonHolder.getGson().fromJson(localOrderInfo.toOrderModelJson(), UPOrderInfo.class));
      localIntent.putExtra("query_result_from_flag", 2);
      startActivityForResult(localIntent, this.queryRequestCode);
    }
  }

  @Override
  public final void onTabSelected(int paramInt)
  {
    // Binds the tapped tab's filter adapter. Case 2 falls out of the switch to the status adapter,
    // and any other index changes nothing. Before the rules response arrives, all three adapters
    // are null.
    switch (paramInt)
    {
    default:
      return;
    case 0:
      this.tabList.setFilterAdapter(this.monthAdapter);
      return;
    case 1:
      this.tabList.setFilterAdapter(this.appAdapter);
      return;
    case 2:
    }
    this.tabList.setFilterAdapter(this.statusAdapter);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // -1 is Activity.RESULT_OK; only then is the list reloaded from the first page.
    if ((paramInt1 == this.queryRequestCode) && (paramInt2 == -1))
    {
      this.tabList.showLoading();
      requestOrderList();
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903088);
    setTitleText(LocalStrings.getString("title_myorder"));
    setLeftText(LocalStrings.getString("btn_back"));
    // tabList must be in place before requestOrderRules, because the rules response writes tab
    // texts and adapters into it.
    this.tabList = ((UPTabListView)findViewById(2131165245));
    this.tabList.disablePull();
    this.tabList.setTabListener(this);
    this.tabList.useThreeTabs();
    this.tabList.setDivider(getResources().getDrawable(2130837842));
    this.tabList.setFilterDivider(getResources().getDrawable(2130837842));
    this.tabList.setBackgroundColor(getResources().getColor(R.color.bg_content_gray));
    this.tabList.setListBackground(getResources().getColor(R.color.bg_content_gray));
    this.tabList.setFilterListColor(getResources().getColor(R.color.bg_content_gray));
    this.orderAdapter = new OrderListAdapter(this);
    // The adapter starts with the empty order list until the first list response arrives.
    this.orderAdapter.setOrders((OrderInfo[])this.orders.toArray(new OrderInfo[this.orders.size()]));
    this.tabList.setListAdapter(this.orderAdapter);
    requestOrderRules();
  }

  @Override
  protected final String getPageName()
  {
    return "MyOrdersView";
  }

  @Override
  public final void onLoadMore()
  {
    // Set before the request so that requestOrderList keeps the paging cursor.
    this.refreshing = true;
    requestOrderList();
  }

  @Override
  public final void onReloadContent()
  {
    // Runs a fresh query unless a load-more is still flagged.
    requestOrderList();
  }

  @Override
  public final void initLoadingViews()
  {
  }

  @Override
  protected final void onLoaded()
  {
    // Any id other than 60, including the initial -1, does nothing here.
    switch (this.lastRequestCode)
    {
    default:
      return;
    case 60:
    }
    requestOrderRules();
  }

  @Override
  protected final void goBack()
  {
    // finish runs first, then the exit transition is applied.
    finish();
    applyExitTransition();
  }
}
