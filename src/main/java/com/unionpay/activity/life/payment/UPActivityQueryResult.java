/*
 * Shows a bill query result or an order's detail as a column of form items and starts payment from
 * it. onCreate chooses one of three modes from "query_result_from_flag": 3 loads a pushed order by
 * sequence, 2 loads an order detail, and any other value builds the form at once from the passed
 * business info. Replies arrive in onRequestResult and failures in onNavigateByAction, keyed by
 * request id. They build the form, pay a returned TN, or continue through handleAction with the
 * stored button action. Payment callbacks log analytics and decide whether the screen closes.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.unionpay.R;
import com.unionpay.base.UPActivityPayBase;
import com.unionpay.data.BillRecord;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPBizInfo;
import com.unionpay.network.model.UPFormItem;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPOrderInfo;
import com.unionpay.network.model.UPPushOrderContent;
import com.unionpay.network.model.UPRemindDayInfo;
import com.unionpay.network.model.req.UPAddRemindDayPreQueryReqParam;
import com.unionpay.network.model.req.UPOrderDetailReqParam;
import com.unionpay.network.model.req.UPPushOrderDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSpecialMapReqParam;
import com.unionpay.network.model.resp.UPOrderDetailRespParam;
import com.unionpay.network.model.resp.UPPrePayRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.AmountItem;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.OverdueBillItem;
import com.unionpay.widget.SubmitView;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemTextInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public class UPActivityQueryResult extends UPActivityPayBase {

  /**
   * Replaced by a new SubmitView on each addFormItems call, or by a SubmitView that the form
   * supplies; the input watcher reads it to toggle enabling.
   */
  SubmitView submitButton;
  LinearLayout itemContainer;
  /**
   * Set only in the default mode when the app allows reminders; in query-result mode it makes a
   * successful request 39 add a reminder before the action runs.
   */
  boolean remindChecked;
  /**
   * Entry mode: 3 is a pushed order, 2 an order detail, anything else a query result (a missing
   * extra gives 1); it drives back handling, retry, page name and whether payment failures close
   * the screen.
   */
  int queryFromFlag;
  /**
   * Button action last bound by bindActionButton; the reply handlers for requests 15 and 39 replay
   * it through handleAction.
   */
  String action;
  private String statusText = "";
  private String remindDays;
  /**
   * Comes from the order in mode 2 or from a prepay reply; when non-empty, handleAction skips
   * prepay and pays it directly.
   */
  private String tn; // 银联TN
  private UPOrderInfo orderInfo;
  BillRecord payInfo;
  private String prequeryMsg;
  private String bizCode;
  /**
   * Analytics prefix; while it is null, every tracking call here and in the listeners is skipped.
   * Mode 2 never assigns it.
   */
  String eventPrefix;
  private String busPrefix;
  /**
   * Taken from the form's "amount" value when payment is requested, then reported in the
   * fee-specific success events.
   */
  private String amountPaid;
  /**
   * Cleared when an order detail status is not "01", after which the submit button is hidden.
   */
  private boolean paymentEnabled = true;
  private UPPushOrderContent pushOrderContent;
  /**
   * One watcher instance is shared by every text input the form creates.
   */
  private EditTextWatcher textChangeListener = new QueryResultInputWatcher(this);

  private TextView.OnEditorActionListener editorActionListener5 = new QueryResultEditorActionListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_query_result);
    Drawable entryIcon = getResources().getDrawable(R.drawable.btn_title_back);
    setLeftImage(entryIcon);
    setTitleText(LocalStrings.getString("title_query_result"));
    // 订单展示列表视图
    itemContainer = (LinearLayout) findViewById(R.id.view_item_container);
    Intent intent = getIntent();
    // A missing extra gives 1, which falls through to the default branch below.
    queryFromFlag = intent.getIntExtra("query_result_from_flag", 1);
    // 预交易结果返回信息
    prequeryMsg = intent.getStringExtra("prequeryMsg");
    // The result defaults to OK; back navigation outside mode 3 overrides it with RESULT_CANCELED.
    setResult(RESULT_OK);
    // 记录当前进入的界面以判断是否回退到引导界面
    currentState = intent.getIntExtra("entrance", 0);
    switch (queryFromFlag) {
      case 3:
        pushOrderContent = (UPPushOrderContent) intent.getSerializableExtra("o");
        appInfo = (UPAppInfo) intent.getSerializableExtra("current_app");
        // A pushed order needs the app info extra; the detail request (id 18) builds the form when
        // its reply arrives, so nothing is shown until then.
        if (appInfo != null) {
          UPPushOrderDetailReqParam reqParam = new UPPushOrderDetailReqParam(pushOrderContent.getSeq());
          // 发送请求
          sendRequestById(18, new UPRequest("jiaofei.detail", reqParam));
          eventPrefix = PayConstants.getBillTypeName(appInfo.getDestPrefix(), appInfo.getBusCode());
          busPrefix = PayConstants.getBillTypeCode(appInfo.getDestPrefix(), appInfo.getBusCode());
        } else {
          // Without app info, the screen shows an error toast and closes.
          showToastWithIconMessage(LocalStrings.getString("tip_order_error"));
          finish();
        }
        break;
      case 2: {
        // 添加标题
        setTitleText(LocalStrings.getString("title_order_detail"));
        orderInfo = (UPOrderInfo) intent.getSerializableExtra("uporder");
        String orderId = orderInfo.getOrderId();
        tn = orderInfo.getTn();
        // Uses the same request id 18 as mode 3, so one reply handler builds the form for both;
        // onRetry reissues this request.
        UPOrderDetailReqParam reqParam = new UPOrderDetailReqParam(orderId, orderInfo.getOrderType());
        sendRequestById(18, new UPRequest("order.detail", reqParam));
        break;
      }
      default:
        // The default mode needs no request: the form is built straight from the passed business
        // info.
        payInfo = (BillRecord) intent.getSerializableExtra("pay_info");
        UPBizInfo bizInfo = (UPBizInfo) intent.getSerializableExtra("biz");
        // Reminder extras are read only when the app allows reminders; otherwise remindChecked
        // stays false and no reminder is added.
        if (appInfo.canAddRemind()) {
          remindDays = intent.getStringExtra("remindDays");
          remindChecked = intent.getBooleanExtra("remind_check_box", false);
        }
        bizCode = bizInfo.getCode();
        // 加载各个业务内容
        addFormItems(bizInfo.getForm(), bizInfo.getAction());
        // Sets the initial enabled state of the button that addFormItems just bound.
        updateSubmitEnabled(itemContainer, submitButton);
        // 关闭进度提示
        dismissDialogs();
        eventPrefix = PayConstants.getBillTypeName(appInfo.getDestPrefix(), appInfo.getBusCode());
        busPrefix = PayConstants.getBillTypeCode(appInfo.getDestPrefix(), appInfo.getBusCode());
        break;
    }
  }

  private void finishCancelled() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * In mode 3, entering from the guide screen (entrance 2) returns to main, and other entries
   * finish with the OK result set earlier; every other mode finishes cancelled.
   */
  private void handleBack() {
    if (queryFromFlag == 3) {
      if (currentState == 2) { // 引导界面
        goToMain();
      } else {
        finish();
      }
    } else {
      finishCancelled();
    }
  }

  @Override
  public void onBackPressed() {
    // 各种情况下，回退事件处理
    handleBack();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When request 105 comes back OK, this screen also closes with OK.
    if (requestCode == 105
            && RESULT_OK == resultCode) {
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Saves the reminder checkbox locally per app id, then sends "remind.add" (request 15). The
   * request carries the reminder day, app id, name and destination prefix, the bill parameters
   * built for the app's style, the prequery message and the biz code.
   */
  final void onScanPhoto() {
    // 向云端添加记录
    boolean isRemindable = remindChecked;
    String remind = remindDays;
    UpPreferences.putBoolean(this, "remind_check_box"
            + appInfo.getID(), isRemindable);
    String appId = appInfo.getID();
    String appName = appInfo.getName();
    String dest = appInfo.getDestPrefix();
    HashMap<String, String> values = payInfo
            .buildParams(UPAppInfo.getStyle(appInfo.getDest()));
    String prequeryMsg = this.prequeryMsg;
    String biz = bizCode;
    UPRemindDayInfo info = new UPRemindDayInfo();
    info.setActive(1);
    info.setDay(remind);
    info.setAppId(appId);
    info.setDest(dest);
    info.setAppName(appName);
    info.setElements(values);
    UPAddRemindDayPreQueryReqParam reqParam = new UPAddRemindDayPreQueryReqParam(info, prequeryMsg, biz);
    sendRequestById(15, new UPRequest("remind.add", reqParam));
  }

  /**
   * Each case parses the reply with sendRequestSync, and a null result skips the rest of that
   * case. A JSONException, including the one raised for an empty TN, is reported through
   * handleResult as "10003".
   */
  @Override
  public final void onRequestResult(UPID upid, String json)
  {
    super.onRequestResult(upid, json);
    try
    {
      switch (upid.getID()) {
        case 14: {
          UPPrePayRespParam respParams2 = (UPPrePayRespParam) sendRequestSync(upid, json, UPPrePayRespParam.class);
          if (respParams2 != null) {
            tn = respParams2.getTn();
            // A prepay reply without a TN counts as a parse failure rather than starting payment.
            if (TextUtils.isEmpty(tn)) {
              throw new JSONException("");
            }

            startPay(tn);
          }
          break;
        }
        case 15: {
          UPRespParam respParams3 = (UPRespParam) sendRequestSync(upid, json, UPRespParam.class);
          if (respParams3 != null) {
            // After the reminder is stored, the action held in the action field continues the
            // flow.
            clearRemindDayData();
            handleAction(action);
          }
          break;
        }
        case 18: {
          UPOrderDetailRespParam respParams = (UPOrderDetailRespParam) sendRequestSync(upid, json, UPOrderDetailRespParam.class);
          if (respParams != null) {
            dismissDialogs();

            // The order detail path always binds a default "prepay" button when the form has none
            // of its own.
            addFormItems(respParams.getForm(), "prepay");

            // Any status other than "01" turns payment off; nothing here sets the flag back to
            // true.
            if (!("01".equals(respParams.getOrderStatus())))
              paymentEnabled = false;
            if (paymentEnabled) {
              updateSubmitEnabled(itemContainer, submitButton);
            } else {
              // 8 is View.GONE, so the button also takes no space.
              submitButton.setVisibility(8);
            }
          }
          break;
        }
        case 19: {
          dismissDialogs();
          // Same TN rule as request 14, but dialogs are dismissed before parsing.
          UPPrePayRespParam respParams1 = (UPPrePayRespParam) sendRequestSync(upid, json, UPPrePayRespParam.class);
          if (respParams1 != null) {
            tn = respParams1.getTn();
            if (TextUtils.isEmpty(tn)) {
              throw new JSONException("");
            }

            startPay(tn);
          }
          break;
        }
        case 39: {
          Object data = sendRequestSync(upid, json, UPRespParam.class);
          if (data != null) {
            // In query-result mode with reminders allowed and ticked, a reminder is added first
            // and the action runs after its reply; otherwise the action runs now.
            if ((queryFromFlag == 1)
                    && appInfo.canAddRemind() && remindChecked) {
              onScanPhoto();
            } else {
              handleAction(action);
            }
          }
          break;
        }
        default:
          break;
      }
    }
    catch (JSONException e)
    {
      handleResult(upid, "10003");
    }
  }

  /**
   * Handles failed requests after the base class. 14 logs a pay failure with the code and message,
   * and 18 shows the load-fail view. 15 and 39 go on as on success unless the code is "+9x9+".
   */
  @Override
  protected final void onNavigateByAction(UPID upid, String code, String message)
  {
    super.onNavigateByAction(upid, code, message);
    dismissDialogs();
    switch (upid.getID()) {
      case 14:
        if (eventPrefix != null) {
          trackEventSimple(eventPrefix + "_pay_fail", PayConstants.errorKeys, new Object[]{code, message});
        }
        break;
      case 15:
        if (!"+9x9+".equals(code)) {
          clearRemindDayData();
          handleAction(action);
        }
        break;
      case 18:
        showLoadFailDefault();
        break;
      case 39:
        if (!"+9x9+".equals(code)) {
          if ((queryFromFlag == 1)
                  && appInfo.canAddRemind() && remindChecked) {
            onScanPhoto();
          } else {
            handleAction(action);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Adds a view for each form entry that yields an item and wires listeners by item type. It then
   * binds one submit button: a SubmitView found in the form uses its hint as the action; otherwise
   * the new button gets btnAction.
   */
  private void addFormItems(ArrayList<UPFormItem> formList, String btnAction) {
    boolean autoCreateButton = true;
    // 提交按钮
    submitButton = new SubmitView(this, null, null, null);
    // 循环添加表单
    for (UPFormItem formItem : formList) {
      UPItemBase item = formItem.getFormItem(this);
      if (item != null) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.padding_30);
        // "string" entries get side margins and inner padding; every type receives its value.
        if ("string".equalsIgnoreCase(formItem.getType())) {
          item.setValue(formItem.getValue());
          itemParams.setMargins(margin, 0, margin, 0);
          int padding = getResources().getDimensionPixelSize(R.dimen.padding_10);
          item.setInnerPadding(0, padding, margin, padding);
        } else {
          item.setValue(formItem.getValue());
        }
        // SubmitViews skip this add because bindActionButton adds them with its own top margin.
        if (!(item instanceof SubmitView)) {
          itemContainer.addView(item, itemParams);
        }
        if (item instanceof UPItemTextInput) {
          UPItemTextInput edit = (UPItemTextInput) item;
          edit.addTextListener(textChangeListener);
          edit.setEditorActionListener(editorActionListener5);
        }

        // Date tracking attaches only when a prefix already exists at the moment the form is
        // built.
        if (item instanceof UPItemDateTime && eventPrefix != null)
          ((UPItemDateTime) item).addDateListener(new QueryResultDateListener(this));
        // Overdue-bill and amount pickers report only for the "fakuan" and "chongzhi" destination
        // prefixes.
        if ((item instanceof OverdueBillItem) &&
                ("fakuan".equals(appInfo.getDestPrefix()))) {
          ((OverdueBillItem) item).setOnSelectedListener(new OverdueBillSelectListener(this));
        }

        if ((item instanceof AmountItem) &&
                ("chongzhi".equals(appInfo.getDestPrefix()))) {
          ((AmountItem) item).setOnSelectedListener(new AmountItemSelectListener(this));
        }

        if (item instanceof SubmitView) {
          SubmitView btn = (SubmitView) item;
          bindActionButton(btn.getHint(), btn);
          autoCreateButton = false;
        }
      }
    }
    // 表单没有提交按钮，自动加载提交按钮
    if (autoCreateButton) {
      bindActionButton(btnAction, null);
    }
  }

  /**
   * 绑定处理按钮文本和功能
   *
   * @param btnAction 预交易返回的按钮动作
   * @param submit    需要绑定文字的SubmitView
   */
  private void bindActionButton(String btnAction, SubmitView submit) {
    if (submit != null) {
      submitButton = submit;
    }

    String hintText;
    if ("prequery".equalsIgnoreCase(btnAction)) {
      hintText = LocalStrings.getString("btn_query");
    } else if ("prepay"
            .equalsIgnoreCase(btnAction)) {
      hintText = LocalStrings.getString("btn_pay");
    } else {
      hintText = LocalStrings.getString("btn_ok");
    }
    // The button starts disabled and unclickable; updateSubmitEnabled, called after building and
    // on each edit, decides when it turns on.
    submitButton.setClickable(false);
    submitButton.setEnabled(false);
    submitButton.setDisplayText(hintText);
    int margin = getResources().getDimensionPixelSize(R.dimen.padding_30);
    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    itemParams.setMargins(0, margin, 0, 0);
    itemContainer.addView(submitButton, itemParams);
    // Stored so the reminder and request-39 reply handlers can replay it through handleAction.
    action = btnAction;
    submitButton.setOnClickListener(new QueryResultClickListener(this, btnAction));
  }

  /**
   * Mode 3 always pays through "order.pay" (request 19) with the form parameters plus the push
   * sequence, whatever the action. Otherwise "prepay" sends a prepay unless a TN is held, in which
   * case it pays that TN. "prequery" only dismisses dialogs, and any other action closes the
   * screen.
   */
  void handleAction(String action) {
    if (3 == queryFromFlag) {
      HashMap<String, Object> params = buildRequestParams(itemContainer, bizCode);
      amountPaid = (String) params.get("amount");

      params.put("remindSeq", pushOrderContent.getSeq());
      if (eventPrefix != null) {
        trackEventSimple(eventPrefix + "_pay_apply", (String[]) null, (Object[]) null);
      }
      UPSpecialMapReqParam reqparam = new UPSpecialMapReqParam(params);
      sendRequestById(19, new UPRequest("order.pay", reqparam));
    } else if ("prepay".equalsIgnoreCase(action)) {
      showToastMessage(LocalStrings.getString("tip_processing"));
      if (TextUtils.isEmpty(tn)) {
        HashMap<String, Object> params = buildRequestParams(itemContainer, bizCode);
        amountPaid = (String) params.get("amount");
        HashMap<String, Object> uporder = buildQueryParams(payInfo);

        // The bill's query parameters are overlaid with the form values before the exclusion below
        // runs, so uporder keeps the keys removed from params.
        for (String key : params.keySet()) {
          uporder.put(key, params.get(key));
        }

        if ("fakuan".equals(appInfo.getDest())) {
          removeExcludedKeys(params);
        }

        // An empty local tag falls back to "00000000" for "qn".
        if (TextUtils.isEmpty(payInfo.getLocalTag())) {
          uporder.put("qn", "00000000");
        } else {
          uporder.put("qn", payInfo.getLocalTag());
        }

        params.put("uporder", uporder);

        if (eventPrefix != null) {
          trackEventSimple(eventPrefix + "_pay_apply", (String[]) null, (Object[]) null);
        }

        sendPrepay(params);
      } else {
        if (eventPrefix != null) {
          trackEventSimple(eventPrefix + "_pay_apply", (String[]) null, (Object[]) null);
        }
        startPay(tn);
      }
    } else if ("prequery".equalsIgnoreCase(action)) {
      // 重新查询
      dismissDialogs();
    } else {
      finish();
    }
  }

  // 保存账单记录
  void saveBillRecord() {
    payInfo.setHistoryIdByType(UPAppInfo.getStyle(appInfo.getDest()));
    payInfo.updateBillDate();
    // The record is serialized to JSON by Gson and stored under the app id, user number and
    // business code.
    addHistory(appInfo.getID(), payInfo.getUsrNum(), payInfo.getBussCode(), new Gson().toJson(payInfo));
  }

  @Override
  protected final String getPageName() {
    return (2 == queryFromFlag) ? "MyOrderDetailView" : "PublicPayResultQueryView";
  }

  @Override
  protected final void onPaySuccess() {
    if (eventPrefix != null) {
      trackEventSimple(eventPrefix + "_pay_succeed", (String[]) null, (Object[]) null);
    }
    // 统计公共事件
    String busCode = PayConstants.resolveBusCode(appInfo);
    if (busCode.equals("1")) {// 水费支付成功
      trackEventSimple("waterFeePayConfirm", PayConstants.amountKeys, new String[]{amountPaid});
    } else if (busCode.equals("2")) {// 电费支付成功
      trackEventSimple("electricFeePaySuccess", PayConstants.amountKeys, new String[]{amountPaid});
    } else if (busCode.equals("3")) {// 煤气费支付成功
      trackEventSimple("gasFeePaySuccess", PayConstants.amountKeys, new String[]{amountPaid});
    } else if (busCode.equals("28")) {// 物业费支付成功
      trackEventSimple("propertyFeePaySuccess", PayConstants.amountKeys, new String[]{amountPaid});
    }

    showToastWithIcon(LocalStrings.getString("tip_pay_success"), R.drawable.ic_toast_success);
    // OK tells the caller the payment finished before this screen closes.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected final void onPayCancel() {
    if (eventPrefix != null) {
      trackEventSimple(eventPrefix + "_pay_fail", PayConstants.errorKeys, new Object[]{"30002", ErrorMessages.getErrorMessage("30002")});
    }
    dismissDialogs();

    // Order detail mode stays open after a cancel; the other modes close with RESULT_CANCELED.
    if (queryFromFlag != 2) {
      finishCancelled();
    }
  }

  @Override
  protected final void onPayError(String errorCode)
  {
    dismissDialogs();
    if (eventPrefix != null) {
      trackEventSimple(eventPrefix + "_pay_fail", PayConstants.errorKeys, new Object[]{errorCode, ErrorMessages.getErrorMessage(errorCode)});
    }
    // Error "05" keeps the screen open in every mode; for other codes, only order detail mode
    // stays open.
    if ((queryFromFlag != 2) && (!("05".equals(errorCode))))
      finishCancelled();
  }

  @Override
  protected final void onRetry()
  {
    // Reissues the detail request for modes 3 and 2; the default mode sent no request, so there is
    // nothing to retry.
    switch (queryFromFlag) {
      case 3:
        UPPushOrderDetailReqParam reqParam = new UPPushOrderDetailReqParam(pushOrderContent.getSeq());
        sendRequestById(18, new UPRequest("jiaofei.detail", reqParam));
        break;
      case 2:
        String orderId = orderInfo.getOrderId();
        UPOrderDetailReqParam reqParam1 = new UPOrderDetailReqParam(orderId, orderInfo.getOrderType());
        sendRequestById(18, new UPRequest("order.detail", reqParam1));
        break;
      default:
        break;
    }
  }

  /**
   * Removes the "date", "overdue_at", "service_at", "reason" and "site" keys through the iterator,
   * which allows removal during iteration without a ConcurrentModificationException. For example,
   * {amount, date, site} becomes {amount}.
   */
  private static void removeExcludedKeys(HashMap<String, Object> params) {
    Iterator<String> keys = params.keySet().iterator();
    while (keys.hasNext()) {
      String key = keys.next();

      if ((!"date".equals(key)) && (!"overdue_at".equals(key)) && (!"service_at".equals(key)) && (!"reason".equals(key)) && (!"site".equals(key)))
        continue;
      keys.remove();
    }
  }
}
