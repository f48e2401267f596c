/*
 * Runs a password change screen with original, new and confirm password inputs and an OK button,
 * whose click and input listeners are separate classes. The static helpers take the activity as an
 * argument: submitPasswordChange POSTs request 46, showErrorAlert shows a one-button alert, and
 * containsChinese tests text against a pattern loaded from resources. On success, the stored user
 * data and session are cleared and the login screen is started for result 106. On failure, the
 * response codes are recorded as a tracking event.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UserData;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.utils.ServerConfig;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.regex.Pattern;

import org.json.JSONException;

public class UPActivityPwdSet extends UPActivityBase{
    static final String digitRegex = StringResources.getString("digit_regex");//数字
    static final String letterRegex = StringResources.getString("letter_regex");//字母
    /**
     * Like the two patterns above, this is loaded from string resources rather than written in
     * code.
     */
    static final String blankRegex = StringResources.getString("blank_regex");
    private static final String chineseRegex = StringResources.getString("check_chn_regex");
    /**
     * Static fields initialise in textual order, so chineseRegex must stay declared above this
     * line; otherwise it would still be null when compiled here.
     */
    static final Pattern chinesePattern = Pattern.compile(UPActivityPwdSet.chineseRegex);

    UPEditText origPwdInput;
    UPEditText newPwdInput;
    UPEditText confirmPwdInput;
    UPButton okButton;
    private View.OnClickListener okClickListener = new PwdSetClickListener(this);
    private InputListener inputListener = new PwdSetInputListener(this);

    /**
     * Uses a single OK button with a null listener.
     */
    static void showErrorAlert(UPActivityPwdSet paramSet, String paramString){
        paramSet.showAlertDialog(0, paramString, StringResources.getString("btn_ok"), null);
    }

    static void submitPasswordChange(UPActivityPwdSet paramSet, String paramString1, String paramString2){
        paramSet.showMessageDialog(StringResources.getString("tip_processing"));
        // Request 46 is sent by POST to ServerConfig.serverUrl with type "2".
        String str = UPMessageFactory.changePasswordRequest(paramString1, paramString2);
        paramSet.sendRequestByCode(46, ServerConfig.serverUrl, "POST", "2", str);
    }

    static boolean containsChinese(String paramString){
        // find() matches anywhere in the text, so a single matching character is enough to return
        // true.
        return chinesePattern.matcher(paramString).find();
    }

    @Override
    protected final void onRequestSuccess(NetRequest paramNetRequest, String paramString){
        super.onRequestSuccess(paramNetRequest, paramString);
        try{
            if(parseResponse(paramNetRequest, paramString)!=null){
                // This class switches on getRequestCode, whereas the other order and points
                // screens use getRequestId.
                switch(paramNetRequest.getRequestCode()){
                case 46:
                    dismissDialog();
                    showToastMessage(StringResources.getString("mycenter_pwdset_succ"));
                    // The user data and session are dropped before the login screen opens, so no
                    // old login remains after the change.
                    this.m_dataManager.setUserData((UserData)null);
                    this.m_sessionManager.clearSession();
                    Intent localIntent=new Intent(this, UPActivityLogin.class);
                    localIntent.putExtra("type", getActivityType());
                    startActivityForResult(localIntent, 106);
                    break;
                default:
                    break;
                }
            }
        }catch(JSONException localJSONException){
            localJSONException.printStackTrace();
            requestWithKey(paramNetRequest, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest paramNetRequest, String paramString1, String paramString2){
        super.handleResponseCode(paramNetRequest, paramString1, paramString2);
        // The progress dialog is closed for every failed request, not only request 46.
        dismissDialog();
        int i=paramNetRequest.getRequestCode();
        switch(i){
        default:
            break;
        case 46:
            Object[] arrayOfObject1=new Object[2];
            arrayOfObject1[0]=paramString1;
            arrayOfObject1[1]=paramString2;
            // The two response strings become the values of the event's error keys, in the order
            // they were received.
            trackEvent("pwd_reset_fail", ActivityEvents.errorKeys, arrayOfObject1);
            break;
        }
    }

    @Override
    protected final String getPageName(){
        return "PasswordSetView";
    }

    @Override
    protected void onCreate(Bundle paramBundle){
        super.onCreate(paramBundle);
        setContentView(2130903091);
        setTitleText(StringResources.getString("title_mycenter_pwdset"));
        setLeftText(StringResources.getString("btn_back"));
        // i is used as the left edit padding and j for the other three sides of each input.
        int i = getResources().getDimensionPixelSize(2131296285);
        int j = getResources().getDimensionPixelSize(2131296283);
        this.origPwdInput = ((UPEditText)findViewById(2131165414));
        this.newPwdInput = ((UPEditText)findViewById(2131165416));
        this.confirmPwdInput = ((UPEditText)findViewById(2131165417));
        this.origPwdInput.setHint(StringResources.getString("mycenter_pwdset_origpwd"));
        this.newPwdInput.setHint(StringResources.getString("mycenter_pwdset_newpwd"));
        this.confirmPwdInput.setHint(StringResources.getString("mycenter_pwdset_confpwd"));
        this.origPwdInput.setEditPadding(i, j, j, j);
        this.newPwdInput.setEditPadding(i, j, j, j);
        this.confirmPwdInput.setEditPadding(i, j, j, j);
        this.origPwdInput.setPasswordMode();
        this.newPwdInput.setPasswordMode();
        this.confirmPwdInput.setPasswordMode();
        // The original password gets an empty filter array and so has no length cap, while the new
        // and confirm passwords are capped at 16 characters.
        this.origPwdInput.setFilters(new InputFilter[] {});
        this.newPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        this.confirmPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        this.origPwdInput.setImeAction(5);
        this.newPwdInput.setImeAction(5);
        this.confirmPwdInput.setImeAction(6);
        // The same listener watches all three inputs.
        this.origPwdInput.addInputListener(this.inputListener);
        this.newPwdInput.addInputListener(this.inputListener);
        this.confirmPwdInput.addInputListener(this.inputListener);
        this.okButton = ((UPButton)findViewById(2131165215));
        this.okButton.setOnClickListener(this.okClickListener);
    }
}
