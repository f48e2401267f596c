/*
 * Runs the mobile top-up entry page. The user types or picks a phone number, and a prequery
 * request (id 9) turns it into a query number. Inquiry requests (id 10) then poll until the status
 * is "00", and then the query result page opens. onCreate fills in the number from a reminder bill
 * or the user's profile and wires up the listeners. sendPrequery and handler message 10003 start
 * the requests, whose replies arrive in onRequestSuccess or handleResponseCode; lastResponse,
 * retryCount and payInfo carry state between these steps. The contact and history pickers feed the
 * same phone input.
 */
package com.unionpay.client3.publicpay;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityPayBase;
import com.unionpay.data.BillItem;
import com.unionpay.data.BizConfig;
import com.unionpay.data.BizField;
import com.unionpay.data.UserData;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.ChoiceDialog;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemIconMobile;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMobilePayment extends UPActivityPayBase implements Handler.Callback 
{
  private BillItem payInfo;
  private Handler handler;
  private int paymentFromFlag;
  private boolean fromRemind = false;
  private UPCheckBox remindCheckBox;
  UPItemIconMobile phoneInput;
  UPButton nextButton;
  UPItemDownSelector remindDaySelector;
  CardItem[] contactItems;
  JSONObject requestJson;
  /**
   * Query number returned by the prequery; every inquiry message built in handleMessage comes from
   * it.
   */
  private String lastResponse;
  CardItem[] historyItems;
  /**
   * Index preselected in the history dialog; set back to 0 when the history page reports a saved
   * entry.
   */
  int historyIndex;
  ChoiceDialog contactDialog;
  ChoiceDialog historyDialog;
  String phoneNumber;
  String pageTag;
  String inquiryTag;
  /**
   * Last prequery message sent, forwarded to the result page as prequery_msg.
   */
  String prequeryMsg;
  private View.OnClickListener nextClickListener = new NextClickListener(this);

  private View.OnClickListener phoneClickListener = new PhoneClickListener(this);

  private InputListener phoneInputWatcher = new PhoneInputWatcher(this);
  /**
   * Inquiry retries made so far, bounded by styleCodes.length; it is reset only when the retries
   * run out.
   */
  private int retryCount = 0;

  private View.OnClickListener contactPickListener = new ContactPickListener(this);

  private View.OnClickListener historyClickListener = new HistoryClickListener(this);

  /**
   * Acts on how many numbers there are: none shows a toast, one fills the input directly, and
   * several open a choice dialog whose pick goes to contactPickListener.
   */
  private void showContactChoices(String name, ArrayList<String> phones)
  {
    int n = phones.size();
    if (n == 0) {
      showToastMessage(StringResources.get("mobile_select_num_msg"));
      return;
    }

    if (n == 1) {
      phoneInput.applyValue((String)phones.get(0));
      return;
    }

    this.contactItems = new CardItem[n];
    for (int i = 0; i < n; i++) {
      CardItem item = new CardItem();
      // Title and subtitle both show the phone followed by the formatted name label, while value
      // keeps the bare phone for filling the input.
      String subPhone = String.format(StringResources.get("mobile_contact_name_lable"), new Object[] { name });
      item.title = (item.subtitle = (String)phones.get(i) + subPhone);
      item.value = ((String)phones.get(i));
      this.contactItems[i] = item;
    }
    this.contactDialog = new ChoiceDialog(this, StringResources.get("mobile_contact_title"), this.contactItems, 0, this.contactPickListener);

    this.contactDialog.show();
  }

  // Sends the prequery request for the given mobile number.
  static void sendPrequery(UPActivityMobilePayment payment, String number)
  {
    // requestJson is reused on every call, so these two keys are overwritten rather than added
    // again; request id 9 is matched in onRequestSuccess.
    try {
      payment.requestJson.put("buss_code", payment.appInfo.getBussCode());
      payment.requestJson.put("usr_num", number);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    payment.prequeryMsg = UPMessageFactory.buildPrequeryMessage(payment.requestJson.toString());
    payment.requestData(9, payment.prequeryMsg);
  }

  /**
   * Rebuilds historyItems from the bills saved for this app. Title, tag and value hold the user
   * number and subtitle holds the display name. With no bills it returns early and keeps whatever
   * list was built before.
   */
  private void getAppId() {
    BillItem[] billItems = getBills2(appInfo.getID());
    if ((billItems == null) || (billItems.length == 0)) {
      return;
    }
    this.historyItems = new CardItem[billItems.length];
    for (int i = 0; i < billItems.length; i++) {
      BillItem item = billItems[i];
      CardItem cardItem = new CardItem();
      String bussCode = item.getUserNumber();
      cardItem.tag = (cardItem.title = bussCode);
      cardItem.subtitle = item.getDisplayName();
      cardItem.value = bussCode;
      this.historyItems[i] = cardItem;
    }
  }

  @Override
  protected final void onRequestSuccess(NetRequest request, String resultCode)
  {
    super.onRequestSuccess(request, resultCode);
    try {
      // Replies are routed by the id given to requestData: 9 for the prequery, 10 for the inquiry.
      switch (request.getRequestId()) {
      case 9:
        this.lastResponse = parseQueryNumber(request, resultCode);
        this.payInfo.setQueryNumber(this.lastResponse);
        break;
      case 10:
        JSONObject obj = parseResponse(request, resultCode);
        if (obj != null) {
          String status = obj.getString("status");
          // Status 00 ends polling; any other status posts 10003 after styleCodes[retryCount].
          // With three delays, replies at retryCount 0, 1 and 2 each schedule a retry, and the
          // next non-00 reply, at retryCount 3, takes the failure branch.
          if ("00".equalsIgnoreCase(status)) {
            logEvent("_inquiry_succeed_" + this.inquiryTag);
            dismissDialog();
            startQueryResult(obj.toString());
          } else if (this.retryCount < this.styleCodes.length)
            // retry the inquiry after the configured delay
            this.handler.sendEmptyMessageDelayed(10003, this.styleCodes[this.retryCount]);
          else {
            // Out of retries: logs the failure, closes the progress dialog and zeroes retryCount
            // so a later inquiry starts a new cycle.
            trackEvent("_inquiry_fail_" + this.inquiryTag, 
              ActivityEvents.failureType, 
              new Object[] { status, StringResources.get("pay_server_fail") });
            dismissDialog();
            this.retryCount = 0;
            showToastMessage(StringResources.get("pay_server_fail"));
          }
        }
        break;
      }
    } catch (JSONException e) {
      dismissDialog();
      requestWithKey(request, "10003");
    }
  }

  @Override
  protected final void handleResponseCode(NetRequest request, String resultCode, String msg)
  {
    super.handleResponseCode(request, resultCode, msg);
    dismissDialog();
    switch (request.getRequestId()) {
    case 9:
    case 10:
      trackEvent("_inquiry_fail_" + this.inquiryTag, 
        ActivityEvents.failureType, 
        new Object[] { resultCode, msg });

      break;
    }
  }

  /**
   * Takes the inquiry response text and passes the reminder settings, the prequery message, the
   * parsed biz config and payInfo to the result page, then waits on request code 55.
   */
  private void startQueryResult(String result) throws JSONException
  {
    JSONObject obj = new JSONObject(result);
    Intent intent = new Intent(this, 
      UPActivityQueryResult.class);
    // The remind selector and check box are read here only when present. In onCreate they are
    // only assigned when the app can add reminders.
    if ((this.remindDaySelector != null) && (this.remindCheckBox != null)) {
      intent.putExtra("remind_days", this.remindDaySelector.getText());
      intent.putExtra("remind_check_box", this.remindCheckBox.isCheckedState());
    }
    intent.putExtra("prequery_msg", this.prequeryMsg);
    BizConfig config = BizConfig.parse(obj.getString("biz"));
    // Only an individualArea field with non-null display text changes payInfo; the other fields
    // travel only inside config.
    for (BizField field : config.getFields()) {
      String value = field.getDisplayText(this);
      if ((value != null) && 
        ("individualArea".equalsIgnoreCase(field.getKey()))) {
        // the area value is stored as two parts separated by '|', kept in reverse order
        String[] values = field.getValue().split("\\|");
        // For "A|B" the area becomes "BA"; a value without '|' splits into one part and is
        // skipped.
        if (values.length >= 2) {
          this.payInfo.setArea(values[1] + values[0]);
        }
      }
    }
    intent.putExtra("biz", config);
    this.payInfo.setNumber(this.phoneNumber);
    intent.putExtra("pay_info", this.payInfo);
    intent.putExtra("entrance", this.entranceType);
    // Only the reminder entry (flag 3) passes the app and the flag on to the result page.
    if (this.paymentFromFlag == 3) {
      intent.putExtra("app_info", this.appInfo);
      intent.putExtra("payment_from_flag", this.paymentFromFlag);
    }
    startActivityForResult(intent, 55);
  }

  @Override
  protected final void onPayFailed(String msg)
  {
  }

  @Override
  protected final void goBack() {
    handleBack();
  }

  /**
   * Shared by goBack and onBackPressed. Entrance 3 navigates to page 1 instead of closing; any
   * other entrance finishes with the exit transition.
   */
  private void handleBack() {
    if (this.entranceType == 3)
      navigateTo(1);
    else {
      finish();
      applyExitTransition();
    }
  }

  @Override
  protected final int getTransitionType()
  {
    // Entrance 2 gives transition 0; every other entrance gives 1.
    return (2 == this.entranceType) ? 0 : 1;
  }

  @Override
  protected final String getPageName() {
    return ActivityEvents.buildPageName(this.appInfo.getDestPrefix(), this.appInfo.getBussCode());
  }

  @Override
  protected final void initTitleBar()
  {
  }

  @Override
  protected final void initLoadingViews()
  {
  }

  @Override
  protected final void onRefresh()
  {
    // History is reloaded before it is shown, so newly saved bills appear. An open dialog is
    // dismissed first, so two never stack.
    super.onRefresh();
    getAppId();
    if ((this.historyItems == null) || (this.historyItems.length == 0)) {
      showToastMessage(StringResources.get("no_history_charge"));
      return;
    }
    if (this.historyDialog != null) {
      this.historyDialog.dismiss();
    }

    if (this.historyItems != null) {
      this.historyDialog = new ChoiceDialog(this, StringResources.get("title_show_history"), this.historyItems, this.historyIndex, this.historyClickListener);

      this.historyDialog.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903079);
    Intent intent = getIntent();
    this.paymentFromFlag = intent.getIntExtra("payment_from_flag", 
      1);
    this.entranceType = intent.getIntExtra("entrance", 0);
    // Only flag 3 (the default is 1) is handled. Its number comes from the remind_day bill, and
    // appInfo is looked up by app_id. For other flags appInfo must already be set, since the lines
    // below read it.
    switch (this.paymentFromFlag) {
    case 3:
      this.fromRemind = true;
      this.phoneNumber = ((BillItem)intent.getSerializableExtra("remind_day")).getNumber();
      String appID = intent.getStringExtra("app_id");
      this.appInfo = this.dataManager.findApp(appID);
      break;
    }

    setLeftText(StringResources.get("btn_back"));
    setRightText(StringResources.get("btn_bill_history"));
    setTitleText(this.appInfo.getName());
    this.handler = new Handler(this);
    this.requestJson = new JSONObject();
    this.payInfo = new BillItem();
    this.nextButton = ((UPButton)findViewById(2131165391));
    this.nextButton.setEnabled(false);
    this.nextButton.setOnClickListener(this.nextClickListener);
    this.phoneInput = ((UPItemIconMobile)findViewById(2131165390));
    this.phoneInput.setLabel(StringResources.get("pay_phone_num"));
    this.phoneInput.setInputListener(this.phoneInputWatcher);
    this.phoneInput.setInputMode(6);
    this.phoneInput.setBackgroundResource(2130837583);
    this.phoneInput.applyStyle();
    // A reminder entry prefills its bill number; otherwise the logged-in user's mobile is used
    // when there is a user. The cursor moves to the end, and the next button is enabled only for a
    // non-empty formatted number.
    if (this.fromRemind) {
      String phoneNum = UPUtils.phoneFormat(this.phoneNumber);
      this.phoneInput.applyValue(phoneNum);
      this.phoneInput.setCursorPosition(phoneNum.length());
      this.nextButton.setEnabled(!TextUtils.isEmpty(phoneNum));
    }
    else {
      UserData user = this.dataManager.getUserData();
      if (user != null) {
        String phoneNum = UPUtils.phoneFormat(user.getMobile());
        this.phoneInput.applyValue(phoneNum);
        this.phoneInput.setCursorPosition(phoneNum.length());
        this.nextButton.setEnabled(!TextUtils.isEmpty(phoneNum));
      }
    }
    this.phoneInput.setIconClickListener(this.phoneClickListener);

    getAppId();

    // Reminder controls exist only for apps that can add reminders. Otherwise their container is
    // hidden and both fields stay null, which startQueryResult checks. The check box state is
    // stored per app id and defaults to checked, and the day selector is enabled only while the
    // box is checked.
    if (this.appInfo.canAddRemind()) {
      this.remindDaySelector = ((UPItemDownSelector)findViewById(2131165678));
      this.remindDaySelector.setLabel(StringResources.get("title_select_day"));
      this.remindDaySelector.setOptions(UPActivityMobilePayment.remindDayOptions);
      this.remindDaySelector.setSelectedValue(UPUtils.getRemindDay());
      this.remindDaySelector.setOnSelectListener(new RemindDaySelectListener(this));
      this.remindCheckBox = ((UPCheckBox)findViewById(2131165676));
      boolean checkBoxChecked = PrefUtils.getBoolean(this, 
        "remind_check_box" + this.appInfo.getID(), true);
      this.remindCheckBox.setCheckedState(checkBoxChecked);
      this.remindDaySelector.setEnabled(checkBoxChecked);
      this.remindCheckBox.setOnStateChangeListener(new RemindCheckListener(this));
    }
    else {
      findViewById(2131165287).setVisibility(8);
    }

    this.pageTag = ActivityEvents.buildPageTag(this.appInfo.getDestPrefix(), this.appInfo.getBussCode());
    this.inquiryTag = ActivityEvents.buildInquiryTag(this.appInfo.getDestPrefix(), this.appInfo.getBussCode());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // For code 56, a -1 (RESULT_OK) result closes this page too; otherwise history is reloaded,
    // and a saved entry makes the first item preselected. For code 55, the result page returned
    // from startQueryResult, a -1 result also finishes this page.
    if (requestCode == 56) {
      if (-1 == resultCode) {
        finish();
        return;
      }
      getAppId();
      if ((data != null) && (data.getBooleanExtra("history_saved", false))) {
        this.historyIndex = 0;
      }
    } else if (110 == requestCode) {
      if (resultCode == -1) {
        Uri contactData = data.getData();
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        ArrayList<String> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
          String name = cursor.getString(cursor.getColumnIndex("display_name"));
          String contactId = cursor.getString(cursor.getColumnIndex("_id"));

          String hasMobile = cursor.getString(cursor.getColumnIndex("has_phone_number"));
          if (hasMobile.equalsIgnoreCase("1")) {
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[] { contactId }, null);

            while (phones.moveToNext()) {
              String phone = phones.getString(phones.getColumnIndex("data1"));
              if (TextUtils.isEmpty(phone)) {
                continue;
              }
              // For example "+86 139-1234-5678" becomes "+8613912345678" and then "13912345678";
              // numbers shorter than 11 characters are dropped.
              phone = phone.replace(" ", "").replace("-", "");
              // keep only the last 11 digits, dropping any country prefix
              if (phone.length() >= 11) {
                phone = phone.substring(phone.length() - 11, phone.length());
                if (UPUtils.verifyMobile(phone)) {
                  list.add(phone);
                }
              }
            }
            phones.close();
          }
          showContactChoices(name, list);
        }
        cursor.close();
      }
    } else if ((requestCode == 55) && 
      (-1 == resultCode)) finish();
  }

  @Override
  public void onBackPressed()
  {
    handleBack();
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    // Only 10003 is handled: it counts one retry and sends a new inquiry (id 10) built from
    // lastResponse, and nothing is sent once retryCount reaches styleCodes.length. Other messages
    // return false, so the Handler's own handling runs.
    boolean handled = true;
    switch (msg.what)
    {
    case 10003:
      if (this.retryCount < this.styleCodes.length) {
        this.retryCount += 1;
        String msgStr = UPMessageFactory.buildInquiryMessage(this.lastResponse);
        requestData(10, msgStr);
      }
      break;
    default:
      handled = false;
    }

    return handled;
  }
}
