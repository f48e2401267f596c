/*
 * Shows the user's points after a points query (request 71). When the response sets
 * need_open_points to "1", an opening panel is shown instead. Static helpers take the activity as
 * an argument and read or fill the package-visible dialog fields. buildDialogView builds the
 * password, mobile and SMS-code form, and requestSmsCode sends request 69. Selecting dialog item 1
 * validates the mobile and SMS-code inputs and submits the open request (72). Its response can
 * list cards that failed, which appear in a title popup; both that response and a regular query
 * end by showing a single point item in the list.
 */
package com.unionpay.client3.personalcenter;

import com.unionpay.R;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.client3.ui.PointListAdapter;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPItemSmsCode;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMyPoint extends UPActivityBase
{
  /**
   * Defaults to "0" and is overwritten from the points query when opening is required.
   */
  String needVerifyMobile = "0";
  private LinearLayout emptyPointPanel;
  private LinearLayout openPointPanel;
  private UPTextView emptyText2;
  private UPButton openWalletButton;
  private UPListView pointList;
  private UPTextView summaryText;
  private PointListAdapter pointAdapter;
  /**
   * One listener instance is registered on all three dialog inputs.
   */
  InputListener inputListener = new MyPointInputListener(this);

  /**
   * These are null until buildDialogView runs; confirmButton is filled by onItemViewSelected.
   */
  View dialogView;
  UPEditText passwordInput;
  UPItemMobile mobileInput;
  UPItemSmsCode smsCodeInput;
  UPButton confirmButton;
  /**
   * Records the last points query so onLoaded can repeat it. Only requestPoints assigns it, and
   * onCreate calls requestPoints.
   */
  private NetRequest pendingRequest;

  /**
   * An empty input gives the "null" format message, and a non-empty invalid input gives the error
   * prefix plus the input's text. A valid, non-empty input shows nothing.
   */
  static void showInputError(UPActivityMyPoint paramPoint, UPItemTextInput paramInput)
  {
    if (paramInput.isEmpty())
      paramPoint.showToastMessage(String.format(LocalStrings.getString("tip_format_null"), paramInput.getTextString()));
    else if (!paramInput.isValid())
      paramPoint.showToastMessage(LocalStrings.getString("toast_error") + paramInput.getTextString());
  }

  static void requestSmsCode(UPActivityMyPoint paramPoint, String paramString)
  {
    // Request 69 sends an SMS code to the given number with type "4"; the response starts or
    // resets the countdown.
    paramPoint.requestData(69, UPMessageFactory.sendCodeRequest(paramString, "4"));
  }

  /**
   * A static path into the private submitExchange for callers outside the instance.
   */
  static void startExchange(UPActivityMyPoint paramPoint, String paramString1, String paramString2, String paramString3)
  {
    paramPoint.submitExchange(paramString1, paramString2, paramString3);
  }

  private void submitExchange(String paramString1, String paramString2, String paramString3)
  {
    // The progress dialog shown here is dismissed by both the success and the failure handling of
    // request 72.
    showMessageDialog(LocalStrings.getString("tip_processing"));
    requestData(72, UPMessageFactory.openPointsRequest(paramString1, paramString2, paramString3));
  }

  /**
   * Replaces the adapter's items with a single entry built from "name" and "quantity". A missing
   * field throws JSONException, which leads to the catch in onRequestSuccess.
   */
  private void addPointItem(JSONObject paramJSONObject)
    throws JSONException
  {
    String str1 = paramJSONObject.getString("name");
    String str2 = paramJSONObject.getString("quantity");
    PointItem localPointItem = new PointItem();
    localPointItem.name = str1;
    localPointItem.quantity = str2;

    this.pointAdapter.setItems(new PointItem[] { localPointItem });
    this.pointAdapter.notifyDataSetChanged();
  }

  static boolean hasEmptyInput(UPActivityMyPoint paramPoint)
  {
    // True when any of the three inputs is empty. It must run after buildDialogView, because
    // before that the inputs are null.
    return paramPoint.mobileInput.isEmpty() || paramPoint.smsCodeInput.isEmpty() || paramPoint.passwordInput.isEmpty();
  }

  // builds the password, mobile number and sms code form shown in the open points dialog
  static void buildDialogView(UPActivityMyPoint paramPoint)
  {
    LinearLayout localLinearLayout = new LinearLayout(paramPoint);
    // The form gets padding_30 on the left and right and padding_20 on the top and bottom.
    int i = paramPoint.getResources()
        .getDimensionPixelSize(ResourceUtils.getResourceId("padding_30", "dimen"));
    int j = paramPoint.getResources()
        .getDimensionPixelSize(ResourceUtils.getResourceId("padding_20", "dimen"));
    localLinearLayout.setPadding(i, j, i, j);
    // Orientation 1 is LinearLayout.VERTICAL, so the inputs stack from top to bottom.
    localLinearLayout.setOrientation(1);
    paramPoint.passwordInput = new UPEditText(paramPoint);
    paramPoint.passwordInput.addInputListener(paramPoint.inputListener);
    paramPoint.passwordInput.setBackgroundDrawable(null);
    paramPoint.passwordInput.setHint(LocalStrings.getString("hint_password"));
    paramPoint.passwordInput.setPadding(0, 0, 0, 0);
    paramPoint.passwordInput.setPasswordMode();
    paramPoint.passwordInput.addInputListener(paramPoint.inputListener);
    paramPoint.passwordInput.applyTextStyle(paramPoint, 2131492945);
    paramPoint.passwordInput.setImeAction(6);
    // The password is capped at 64 characters.
    paramPoint.passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
    int k = paramPoint.getResources()
        .getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; a bottom margin of padding_14
    // separates each input from the next.
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams1.setMargins(0, 0, 0, k);
    localLinearLayout.addView(paramPoint.passwordInput, localLayoutParams1);
    paramPoint.mobileInput = new UPItemMobile(paramPoint, "", LocalStrings.getString("tip_remind_mobile_num"), "");
    paramPoint.mobileInput.addListener(paramPoint.inputListener);
    paramPoint.mobileInput.setBackgroundAndClearPadding(ResourceUtils.getResourceId("bg_dialog_edit", "drawable"));
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams2.setMargins(0, 0, 0, k);
    localLinearLayout.addView(paramPoint.mobileInput, localLayoutParams2);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
    paramPoint.smsCodeInput = new UPItemSmsCode(paramPoint, LocalStrings.getString("hint_verifycode"), 1);
    paramPoint.smsCodeInput.setEditBackground(ResourceUtils.getResourceId("bg_dialog_edit", "drawable"));
    paramPoint.smsCodeInput.addListener(paramPoint.inputListener);
    paramPoint.smsCodeInput.setEditPadding(0, 0, 0, 0);
    paramPoint.smsCodeInput.clearButtonPadding();
    localLinearLayout.addView(paramPoint.smsCodeInput, localLayoutParams3);
    paramPoint.smsCodeInput.setSmsClickListener(new SmsCodeSendListener(paramPoint));
    paramPoint.dialogView = localLinearLayout;
  }

  private void showPointPanel()
  {
    // 8 is View.GONE and 0 is View.VISIBLE; the opening panel is hidden and the other panel shown.
    this.openPointPanel.setVisibility(8);
    this.emptyPointPanel.setVisibility(0);
  }

  private void requestPoints()
  {
    showLoadingIndicator();
    // The request is recorded before it is sent, so a failure can be repeated from onLoaded.
    this.pendingRequest = new NetRequest(71);
    requestData(71, UPMessageFactory.pointsQueryRequest());
  }

  @Override
  protected final void onItemSelected(int paramInt)
  {
    super.onItemSelected(paramInt);
    switch(paramInt){
    default:
        return;
    // The mobile number is checked first, and only the first invalid field is reported; the
    // password is not validated at this point.
    case 1:
      int i=0;
      if(mobileInput.isValid()){
          if(smsCodeInput.isValid()){
              i=1;
          }
          else{
              showToastMessage(LocalStrings.getString("toast_error")+smsCodeInput.getTextString());
          }
      }
      else{
          showToastMessage(LocalStrings.getString("toast_error")+mobileInput.getTextString());
      }
      if(i==1){
          // The values are read before dismissDialog, so they are captured from the inputs as they
          // stood when the item was selected.
          String str1 = passwordInput.getTrimmedText();
          String str2 = mobileInput.getMobileNumber().toString();
          String str3 = smsCodeInput.getTextString();
          dismissDialog();
          submitExchange(str1,str2,str3);
      }
    }
  }

  @Override
  protected final void onItemViewSelected(int paramInt, View paramView)
  {
    super.onItemViewSelected(paramInt, paramView);
    switch(paramInt){
    default:
        return;
    case 1:
      this.confirmButton = ((UPButton)paramView);
      // Keeps a reference to the dialog's item 1 button and starts it disabled.
      this.confirmButton.setEnabled(false);
    }
  }

  @Override
  protected final void onRequestSuccess(NetRequest paramNetRequest, String paramString)
  {
    super.onRequestSuccess(paramNetRequest, paramString);
    try{
        // A null parsed response skips every branch below.
        JSONObject localJSONObject=parseResponse(paramNetRequest,paramString);
        if(localJSONObject!=null){
            switch(paramNetRequest.getRequestId()){
            default:
                break;
            case 72:
                // "failed_cards" is optional, and an absent or empty array shows no popup.
                JSONArray localJSONArray=localJSONObject.optJSONArray("failed_cards");
                int i;
                if(localJSONArray!=null&&localJSONArray.length()>0){
                    String str3="";
                    for(i=0;i<localJSONArray.length();i++){
                        String str4=UPUtils.getFormatCardNum(localJSONArray.getString(i),"********");
                        Object[] arrayOfObject3=new Object[2];
                        arrayOfObject3[0]=str3;
                        arrayOfObject3[1]=str4;
                        // Each masked card is followed by ", ". With two cards A and B the text
                        // becomes "A, B, ", and the substring below cuts the last two characters
                        // to give "A, B".
                        str3=String.format("%s%s, ",arrayOfObject3);
                    }
                    String str6=str3.substring(0,str3.length()-2);
                    Object[] arrayOfObject4=new Object[1];
                    arrayOfObject4[0]=str6;
                    setTitlePopup(String.format(LocalStrings.getString("tip_points_62"),arrayOfObject4),getResources().getColor(R.color.num_yellow));
                }
                dismissDialog();
                showPointPanel();
                addPointItem(localJSONObject);
                break;
            case 71:
                // optString returns "" when the field is missing, so a response without it takes
                // the branch that shows points.
                String str1=localJSONObject.optString("need_open_points");
                if("1".equals(str1))
                {
                    if("1".equals(str1)){
                        // need_verify_mobile is required here, and getString throws when it is
                        // absent.
                        this.needVerifyMobile=localJSONObject.getString("need_verify_mobile");
                        this.openPointPanel.setVisibility(0);
                        this.emptyPointPanel.setVisibility(8);
                    }
                }
                else{
                    showPointPanel();
                    addPointItem(localJSONObject);
                }
                // Runs for both outcomes, after the panels have been set up.
                showContent();
                break;
            case 69:
                this.smsCodeInput.startCountdown();
                break;
            }
        }
    }
    catch(JSONException localJSONException){
        localJSONException.printStackTrace();
        // Malformed JSON is passed on to requestWithKey with code "10003".
        requestWithKey(paramNetRequest, "10003");
    }
  }

  @Override
  protected final void handleResponseCode(NetRequest paramNetRequest, String paramString1, String paramString2)
  {
    // A failed request 72 closes the progress dialog, a failed request 69 resets the SMS button so
    // another code can be requested, and a failed request 71 shows the error view.
    super.handleResponseCode(paramNetRequest, paramString1, paramString2);
    switch(paramNetRequest.getRequestId()){
    default:
        break;
    case 72:
        dismissDialog();
        break;
    case 69:
        this.smsCodeInput.resetButton();
        break;
    case 71:
        showErrorView();
        break;
    }
  }

  @Override
  protected final void onLoaded(){
    // Only a pending points query (71) is repeated.
    switch(pendingRequest.getRequestId()){
    default:
        return;
    case 71:
        requestPoints();
        break;
    }
  }

  @Override
  protected final String getPageName()
  {
    return "PersonalScoreView";
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903085);
    setTitleText(LocalStrings.getString("title_mycenter_mypoint"));
    setLeftText(LocalStrings.getString("btn_back"));
    this.openPointPanel = ((LinearLayout)findViewById(2131165398));
    this.emptyText2 = ((UPTextView)findViewById(2131165399));
    this.emptyText2.setText(LocalStrings.getString("point_have_not"));
    this.openWalletButton = ((UPButton)findViewById(2131165400));
    this.openWalletButton.setText(LocalStrings.getString("btn_open_wallet"));
    this.openWalletButton.setOnClickListener(new OpenWalletClickListener(this));
    this.emptyPointPanel = ((LinearLayout)findViewById(2131165401));

    this.pointList = ((UPListView)findViewById(2131165402));
    // The summary row is inflated as a list header and added before the adapter is set.
    View localView = getLayoutInflater().inflate(2130903137, null);
    this.summaryText = ((UPTextView)localView.findViewById(2131165553));
    this.summaryText.setText(LocalStrings.getString("head_point_summary"));
    this.pointList.addHeaderView(localView);
    this.pointList.addBottomSpacer();
    this.pointAdapter = new PointListAdapter(this);
    this.pointList.setAdapter(this.pointAdapter);
    // The adapter exists before the query, because the query's response writes into it.
    requestPoints();
  }
}
