/*
 * Screen where a six-digit pay password is entered, either to verify the current one or to set a
 * new one, with the mode taken from the tellType extra. Each full entry first asks the server for
 * a secure key (request 137). The reply to that request triggers a verify request (136) or a
 * set-password request (135), each carrying a PIN encrypted together with that key. A successful
 * verify puts the screen into set mode, which requires the new PIN to be typed twice and matched.
 * A successful set closes the screen. Failure responses show the server's code and message, and
 * for 135 and 136 they reset the input.
 */
package com.unionpay.activity.paypassword;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.paypassword.verify.PinEncryptor;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPPayCheckPwdReqParam;
import com.unionpay.network.model.req.UPPayPwdReqParam;
import com.unionpay.network.model.req.UPPaySecureKeyReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPSecureKeygetSecureKeyRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.PaywordWatcher;
import com.unionpay.widget.UPEditTextPayword;
import com.unionpay.widget.UPItemBase;

public class UPActivityPayPasswordInput
  extends UPActivityBase
{
  /**
   * authFlag is "0" until a verify succeeds, then "1"; it is sent as the first field of the
   * set-password request.
   */
  private String authFlag = "0";
  private PaywordWatcher inputListener = new PaywordWatcher()
  {
    @Override
    public final void onPaywordInput(CharSequence text, int start, int before, int count)
    {
      // Acts only when the listener reports a count of 6. Shorter counts do nothing, so no request
      // goes out until six digits are present.
      if (count == 6) {
        // In verify mode a single entry is enough, and key type "14" is requested; the local
        // double-entry check applies only to setting a password.
        if (tellType == 2)
        {
          dataEngine.getUserInfo().getChspUserID();
          showProgressDialog(LocalStrings.getString("tip_processing"));
          String chspUserId = dataEngine.getUserInfo().getChspUserID();
          UPPaySecureKeyReqParam secureKeyParam = new UPPaySecureKeyReqParam("14", chspUserId, pan);
          UPRequest request = new UPRequest("payPwd.getSecureKey", secureKeyParam);
          sendRequestWithData(137, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
        }
        else
        {
          String pin = IJniInterface.getSha1Str();
          boolean confirmed = false;
          // entryCount 0 means no first entry is stored yet. The first PIN hash is kept and the
          // field is reset for the confirmation entry.
          if (entryCount == 0)
          {
            firstPin = pin;
            onCancel2();
            entryCount = (1 + entryCount);
          }
          else if (pin.equals(firstPin))
          {
            confirmed = true;
          }
          else
          {
            // On a mismatch entryCount stays 1, so firstPin remains the reference and the next
            // entry is compared against it again.
            showToastWithIconMessage(LocalStrings.getString("tost_pay_lableerror"));
            onCancel2();
          }
          if (confirmed)
          {
            // payType becomes "01" only after a successful verify (case 136); when the screen
            // opens straight into set mode it is "" and key type "00" is requested.
            if (payType.equals("01"))
            {
              dataEngine.getUserInfo().getChspUserID();
              showProgressDialog(LocalStrings.getString("tip_processing"));
              String chspUserId = dataEngine.getUserInfo().getChspUserID();
              UPPaySecureKeyReqParam secureKeyParam = new UPPaySecureKeyReqParam("01", chspUserId, pan);
              UPRequest request = new UPRequest("payPwd.getSecureKey", secureKeyParam);
              sendRequestWithData(137, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
            }
            else
            {
              dataEngine.getUserInfo().getChspUserID();
              showProgressDialog(LocalStrings.getString("tip_processing"));
              String chspUserId = dataEngine.getUserInfo().getChspUserID();
              UPPaySecureKeyReqParam secureKeyParam = new UPPaySecureKeyReqParam("00", chspUserId, pan);
              UPRequest request = new UPRequest("payPwd.getSecureKey", secureKeyParam);
              sendRequestWithData(137, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
            }
          }
        }
        // The keyboard is dismissed after every six-digit entry, including a mismatch; onCancel2
        // then brings it back after its delay.
        pinItem.dismissKeyboard();
      }
    }
    
    @Override
    public final void onTextChangedAt(UPEditTextPayword payword, CharSequence text, int start, int before, int count) {}
    
    @Override
    public final void onTextEdited(UPEditTextPayword payword, Editable editable) {}
  };
  TextView labelView;
  String pan = "";
  String payType = "";
  UPItemPayPasswordItemPin pinItem;
  private String secureNumber = "";
  /**
   * 2 means verify the existing password; any other value means set a new one. onCreate defaults
   * it to 1 when the extra is absent.
   */
  int tellType = 0;
  String firstPin = "";
  int entryCount = 0;
  
  /**
   * Resets the field for the confirmation entry after 500 ms, switching the label to the second
   * prompt. The Handler binds to the looper of the thread that calls this method.
   */
  final void onCancel2()
  {
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        labelView.setText(LocalStrings.getString("text_pay_lablesettingtwo"));
        pinItem.clearPassword();
        pinItem.scheduleShowKeyboard();
      }
    }, 500L);
  }
  
  @Override
  protected final void onRequestResult(UPID upid, String response)
  {
    super.onRequestResult(upid, response);
    switch (upid.getID())
    {
    case 135: 
      if (sendRequestSync(upid, response, UPRespParam.class) != null)
      {
        showToastWithIconMessage(LocalStrings.getString("dlog_pay_lableok"));
        dismissDialogs();
        finish();
      }
      break;
    case 136: 
      if (sendRequestSync(upid, response, UPRespParam.class) != null)
      {
        // Moving to set mode here means the next six-digit entries go through the double-entry
        // check. entryCount is still 0, because verify mode never changes it.
        this.authFlag = "1";
        this.payType = "01";
        this.tellType = 1;
        this.labelView.setText(LocalStrings.getString("text_pay_lablesetting"));
        this.pinItem.clearPassword();
        this.pinItem.scheduleShowKeyboard();
        showToastWithIconMessage(LocalStrings.getString("dlog_pay_lablecheck"));
        dismissDialogs();
      }
      break;
    case 137: 
    {
      UPSecureKeygetSecureKeyRespParam secureKeyResp = sendRequestSync(upid, response, UPSecureKeygetSecureKeyRespParam.class);
      if (secureKeyResp != null)
      {
        this.secureNumber = secureKeyResp.getSecureNumber();
        new PinEncryptor();
        // The PIN is encrypted as a single string joined with "|": the PIN from IJniInterface, the
        // chsp user ID, the app ID and the secureNumber just returned.
        if (this.tellType == 2)
        {
          String pin = IJniInterface.getnewPin();
          String chspUserId = dataEngine.getUserInfo().getChspUserID();
          String appId = DeviceInfo.getAppId();
          String encryptedPin = PinEncryptor.encrypt(pin + "|" + chspUserId + "|" + appId + "|" + this.secureNumber);
          UPPayCheckPwdReqParam checkPwdParam = new UPPayCheckPwdReqParam("0", encryptedPin);
          UPRequest request = new UPRequest("payPwd.verifyPwd", checkPwdParam);
          sendRequestWithData(136, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
          // break leaves the switch, so the set-password request below is skipped in verify mode.
          break;
        }
        String flag = this.authFlag;
        String pin = IJniInterface.getnewPin();
        String chspUserId = dataEngine.getUserInfo().getChspUserID();
        String appId = DeviceInfo.getAppId();
        String encryptedPin = PinEncryptor.encrypt(pin + "|" + chspUserId + "|" + appId + "|" + this.secureNumber);
        UPPayPwdReqParam payPwdParam = new UPPayPwdReqParam(flag, encryptedPin, this.pan);
        UPRequest request = new UPRequest("payPwd.setPwdForAuthUser", payPwdParam);
        sendRequestWithData(135, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
      }
      break;
    }
    default: 
      break;
    }
  }
  
  @Override
  protected final void onNavigateByAction(UPID upid, String code, String message)
  {
    switch (upid.getID())
    {
    case 97: 
      showToastWithIconMessage(code + message);
      dismissDialogs();
      break;
    // A failed set or verify clears the field and re-shows the keyboard so the user can retry. A
    // failed key request (137) only reports the error.
    case 135: 
      showToastWithIconMessage(code + message);
      this.pinItem.clearPassword();
      this.pinItem.scheduleShowKeyboard();
      dismissDialogs();
      break;
    case 136: 
      showToastWithIconMessage(code + message);
      this.pinItem.clearPassword();
      this.pinItem.scheduleShowKeyboard();
      dismissDialogs();
      break;
    case 137: 
      showToastWithIconMessage(code + message);
      dismissDialogs();
      break;
    default: 
      super.onNavigateByAction(upid, code, message);
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setSecureFlag();
    setContentView(R.layout.activity_paypasswordinput);
    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    String clues = intent.getStringExtra("clues");
    this.pan = intent.getStringExtra("pan");
    this.authFlag = "0";
    // Without a tellType extra the screen opens in set mode.
    this.tellType = intent.getIntExtra("tellType", 1);
    setTitleText(title);
    Resources resources = getResources();
    setLeftImage(resources.getDrawable(R.drawable.btn_title_back));
    this.labelView = ((TextView)findViewById(R.id.text_lable));
    this.labelView.setText(clues);
    this.pinItem = ((UPItemPayPasswordItemPin)findViewById(R.id.edit_pay_pwd));
    this.pinItem.setStyle(UPItemBase.ItemStyle.PAYWORD);
    this.pinItem.scheduleShowKeyboard();
    this.pinItem.addListener(this.inputListener);
    this.pinItem.initKeyboard();
    this.pinItem.clearPassword();
  }
}
