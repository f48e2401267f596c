/*
 * Lets the user turn a payment-password setting on or off with a switch, and commits the change
 * only after a six-digit PIN is entered. On creation it loads the current state as request 99 and
 * keeps it in passwordOpen as a baseline. Leaving with the switch changed opens the PIN dialog
 * instead of closing the screen. A full PIN triggers a secure-key request (137); the returned
 * number is joined with the PIN, user id and app id, encrypted and sent with the new state (138),
 * and success then sends a second set request (100) and finishes. Responses and failures are
 * routed by these numeric ids through onRequestResult and onNavigateByAction, and error codes
 * choose between retry, password-reset and toast outcomes.
 */
package com.unionpay.activity.selection;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.UPActivityMain;
import com.unionpay.activity.paypassword.UPItemPayPasswordItemPin;
import com.unionpay.activity.paypassword.verify.PinEncryptor;
import com.unionpay.base.IGestureParent;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPPayControlReqParam;
import com.unionpay.network.model.req.UPPayFreePassnReqParam;
import com.unionpay.network.model.req.UPPaySecureKeyReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPPasswordControlRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPSecureKeygetSecureKeyRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.PaywordWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditTextPayword;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

public class UPActivityPayPasswordSet extends UPActivityBase {

    /**
     * The checked state is the requested setting: checked is sent as "0" and unchecked as "1".
     */
    private UPSwitchButton passwordSwitch;
    private View passwordView;
    private UPButton confirmButton;
    private UPDialog progressDialog;

    /**
     * Reassigned each time dialog 28 is inflated, so it holds the field of the most recently
     * opened PIN dialog; onScanPhoto reads it and relies on that dialog having been shown.
     */
    UPItemPayPasswordItemPin passwordInput;

    /**
     * Baseline from the server, compared with the switch in onCancel to detect an unsaved change.
     */
    private boolean passwordOpen = true;
    private UPTextView promptText;

    /**
     * Positive buttons: both error dialogs (30, 31) open login with the modify-password type, and
     * confirming dialog 28 shows the progress dialog and submits the switch state.
     */
    @Override
    public void onConfirmed(UPID uid) {
        super.onConfirmed(uid);

        switch (uid.getID()) {

        case 30:
        case 31:{
            Intent intent = new Intent(this, UPActivityLogin.class);
            intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_DIRECT_TO_MODIFY_PWD);
            startActivity(intent);
        }
            break;

        case 28: {
            showDialog(36, (Object) null);
            onScanPhoto();
        }
            break;

        default:
            break;
        }

    }

    /**
     * Negative buttons: closing the PIN dialog leaves the screen, closing dialog 30 reopens PIN
     * entry, and closing dialog 31 returns to the main activity.
     */
    @Override
    public void onCancelled(UPID uid) {
        super.onCancelled(uid);

        switch (uid.getID()) {

        case 28:
            finish();
            break;

        case 30:
            showDialog(28, (Object) null);
            break;

        case 31: {
            Intent intent = new Intent(this, UPActivityMain.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a main activity already in the task and
            // removes the activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("info", 0);
            startActivity(intent);
        }
            break;

        default:
            break;
        }
    }

    /**
     * Attached to the PIN field every time dialog 28 is built; only onPaywordInput acts.
     */
    private PaywordWatcher inputListener = new PaywordWatcher() {

        @Override
        public void onTextChangedAt(UPEditTextPayword editText, CharSequence s, int maskedStart, int maskedCount,
                int maskedAdd) {
        }

        @Override
        public void onTextEdited(UPEditTextPayword editText, Editable s) {
        }

        @Override
        public void onPaywordInput(CharSequence strPin, int start, int before, int count) {
            // a full six-digit pin was entered: fetch a secure key before changing the setting
            if (count == 6) {
                final UPActivityPayPasswordSet set = UPActivityPayPasswordSet.this;
                String authBy = "10";
                UPActivityPayPasswordSet.this.dataEngine.getUserInfo().getChspUserID();
                // A Handler created here posts to the current thread's looper, so the work runs
                // after this input callback returns; the keyboard is dismissed first, below.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // The PIN comes from the native interface rather than from strPin, and is
                        // kept in pin until the secure-key response (137) arrives.
                        set.pin = IJniInterface.getnewPin();
                        showProgressDialog(LocalStrings.getString("tip_processing"));

                        String userId = dataEngine.getUserInfo().getChspUserID();
                        UPPaySecureKeyReqParam secureKey = new UPPaySecureKeyReqParam(authBy, userId, null);
                        UPRequest request = new UPRequest<UPPaySecureKeyReqParam>("payPwd.getSecureKey", secureKey);
                        // Id 137 routes the reply to onRequestResult, or to onNavigateByAction on
                        // failure.
                        sendRequestWithData(137, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
                    }
                });
                UPActivityPayPasswordSet.this.passwordInput.dismissKeyboard();
            }
        }
    };

    /**
     * Set in the posted runnable and read when the 137 response builds the encrypted payload.
     */
    String pin;

    /**
     * Failure path per request id: 99 shows the load-failure view (onRetry reloads), 100 and 138
     * close the progress dialog and go through handleError, and 137 shows the code and message in
     * a toast.
     */
    @Override
    protected final void onNavigateByAction(UPID uid, String code, String resp) {
        switch (uid.getID()) {
            case 99:
                super.onNavigateByAction(uid, code, resp);
                showLoadFailDefault();
                break;

            case 100:
                // progressDialog exists only after dialog 36 has been shown, hence the null check.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                handleError(code, resp);
                break;
            case 137:
                showToastWithIconMessage("随机码获取失败：" + code + resp);
                dismissDialogs();
                break;
            case 138:
                super.onNavigateByAction(uid,code,resp);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dismissDialogs();
                handleError(code, resp);
                break;
            case 136: {
                showToastWithIconMessage("payresult:error" + code + resp);
                dismissDialogs();
            }
            default:
                super.onNavigateByAction(uid, code, resp);
        }
    }

    /**
     * The PIN dialog's button is kept in confirmButton and starts disabled.
     */
    @Override
    protected final void onDialogButtonCreated(UPID uid, View rootView) {
        super.onDialogButtonCreated(uid, rootView);

        switch (uid.getID()) {

        case 28: {
            confirmButton = (UPButton) rootView;
            confirmButton.setEnabled(false);
        }
            break;

        default:
            break;
        }
    }

    /**
     * passwordOpen is seeded from the switch's initial state here and replaced when response 99
     * arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_unset);

        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setTitleText(LocalStrings.getString("title_qr"));
        onCancel2();
        passwordSwitch = (UPSwitchButton) findViewById(R.id.PasswordSwitch);

        promptText = (UPTextView) findViewById(R.id.prompt);

        passwordOpen = passwordSwitch.isChecked();
    }

    /**
     * Retrying after a load failure repeats the configuration request.
     */
    @Override
    protected final void onRetry() {
        super.onRetry();

        onCancel2();
    }

    /**
     * True when the switch no longer matches the loaded state, for example loaded as "0" (on) and
     * then switched off.
     */
    private boolean onCancel() {
        return passwordOpen != passwordSwitch.isChecked();
    }

    /**
     * With an unsaved change, back opens the PIN dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (onCancel()) {
            showDialog(28, (Object) null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The same guard applies to other exit paths; the success path for request 100 calls
     * super.finishUnlessHold directly to get past it.
     */
    @Override
    protected final void finishUnlessHold() {
        if (onCancel()) {
            showDialog(28, (Object) null);
        } else {
            super.finishUnlessHold();
        }
    }

    /**
     * Requests the current configuration for the signed-in user as request 99.
     */
    private void onCancel2() {
        String userId = dataEngine.getUserInfo().getChspUserID();
        UPPayControlReqParam control = new UPPayControlReqParam(userId);
        UPRequest request = new UPRequest<UPPayControlReqParam>("codePay.getPayControlCfg", control);

        sendWalletRequestWithId(new UPID(99), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);

    }

    /**
     * Sends the PIN field's password and the switch state as request 100, using "0" for checked
     * and "1" for unchecked, matching how response 99 is read.
     */
    private void onScanPhoto() {
        String payPassword = passwordInput.getPassword();
        String userId = dataEngine.getUserInfo().getChspUserID();
        UPPayControlReqParam control = new UPPayControlReqParam(userId, (passwordSwitch.isChecked() ? "0" : "1"),
                payPassword);
        UPRequest request = new UPRequest<UPPayControlReqParam>("codePay.setFreePass", control);
        sendWalletRequestWithId(new UPID(100), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
    }

    /**
     * Builds and shows the dialog for the id: 28 is PIN entry, 30 and 31 are two-button alerts
     * that show the String passed as param, and 36 is a progress dialog kept in progressDialog.
     */
    private void showDialog(int id, Object param) {
        switch (id) {

        case 28: {
            // Inflated anew each time, so passwordInput and its listener are replaced whenever the
            // dialog reopens.
            passwordView = LayoutInflater.from(this).inflate(R.layout.view_qr_password_input, null);
            ((TextView) passwordView.findViewById(R.id.subtitle_label)).setText(LocalStrings
                    .getString("pay_subtitle_label"));
            closeImage = (ImageView) passwordView.findViewById(R.id.close_img);
            closeImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UPActivityPayPasswordSet.this.dismissDialogs();
                }
            });
            passwordInput = (UPItemPayPasswordItemPin) passwordView.findViewById(R.id.value_input);
            passwordInput.setText(LocalStrings.getString("alert_password_input_hint"));
            passwordInput.setBackgroundDrawable(null);
            passwordInput.setStyle(UPItemBase.ItemStyle.PAYWORD);
            // Clearing first makes each opening start from an empty PIN.
            passwordInput.clearPassword();
            passwordInput.addListener(inputListener);
            passwordInput.initKeyboard();
            passwordInput.scheduleShowKeyboard();
            // The filter allows up to 64 characters, while the listener reacts only to a change
            // whose count is 6.
            InputFilter[] filters = { new InputFilter.LengthFilter(64) };
            passwordInput.setInputFilters(filters);
            ((UPTextView) passwordView.findViewById(R.id.value_label)).setVisibility(View.GONE);

            UPDialogBuilder builder = new UPDialogBuilder().setCustomView(passwordView).setPadding(new Rect(0, 0, 0, 0))
                    .setDialogType(UPDialog.UPDialogParams.DialogType.PWDVIEW);

            showDialog(new UPID(id), false, builder.getParams());
        }
            break;

        case 31: {
            UPID uid = new UPID(id);

            UPDialogBuilder builder = new UPDialogBuilder().withTwoButtons()
                    .setNegativeText(LocalStrings.getString("alert_user_freeze_confirm"))
                    .setPositiveText(LocalStrings.getString("title_forget_password"));

            // param must be a String; handleError passes the response text.
            String resp = (String) param;
            View group = LayoutInflater.from(this).inflate(R.layout.view_qr_normal_alert, null);
            ((UPTextView) group.findViewById(R.id.notify)).setText(resp);
            showDialog(uid, false, builder.setCustomView(group).setDialogType(UPDialog.UPDialogParams.DialogType.VIEW).getParams());
        }
            break;
        case 30: {
            UPID uid = new UPID(id);
            UPDialogBuilder dialogBuilder = new UPDialogBuilder().withTwoButtons()
                    .setNegativeText(LocalStrings.getString("alert_password_error_reput"))
                    .setPositiveText(LocalStrings.getString("title_forget_password"));
            String resp = (String) param;
            View group = LayoutInflater.from(this).inflate(R.layout.view_password_error, null);
            ((UPTextView) group.findViewById(R.id.notify)).setText(resp);
            showDialog(uid, false, dialogBuilder.setCustomView(group).setDialogType(UPDialog.UPDialogParams.DialogType.VIEW).getParams());
        }
            break;
        case 36:
            progressDialog = new UPDialog(UPActivityPayPasswordSet.this, new UPDialogBuilder()
                    .setDialogType(UPDialog.UPDialogParams.DialogType.PROGRESS)
                    .setMessage(LocalStrings.getString("tip_processing")).getParams());
            progressDialog.show();
            break;
        default:
            break;
        }
    }

    /**
     * Calls equals on code, so a null code throws; any other code shows resp in a toast.
     */
    private void handleError(String code, String resp) {
        // 300609: account frozen, 300608: wrong pay password
        if (code.equals("300609")) {
            showDialog(31, (Object) resp);
        } else if (code.equals("300608")) {
            showDialog(30, (Object) resp);
        } else {
            showToastWithIconMessage(resp);
        }
    }

    private ImageView closeImage;


/**
 * Success path per request id, after the response has been parsed into the expected type.
 */
@Override
protected final void onRequestResult(UPID uid, String resp) {
    super.onRequestResult(uid, resp);

    switch (uid.getID()) {
        case 99:
            // A null parse result leaves the switch, the prompt and the content as they were.
            UPPasswordControlRespParam control = sendRequestSync(uid, resp, UPPasswordControlRespParam.class);

            if (control != null) {
                // Only "0" counts as open; any other status, including null, counts as closed.
                passwordOpen = "0".equals(control.getTransPwdOpenStatus());

                passwordSwitch.setChecked(passwordOpen);
        
                promptText.setText(String.format(LocalStrings.getString("qr_password_unset_label"),
                        LocalStrings.getString("title_qr"), UPUtils.getFormatCurrency(control.getSingleLimitAt(), 0.01, false)));
                showContent();
            }
            break;
        case 100: {
            UPRespParam respParam = sendRequestSync(uid, resp, UPRespParam.class);
    
            if (respParam != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dismissDialogs();
                // The super version skips the unsaved-change check; passwordOpen was never
                // updated, so the override would reopen the PIN dialog.
                super.finishUnlessHold();
            }
        }
            break;
        case 137: {
            UPSecureKeygetSecureKeyRespParam respParam = sendRequestSync(uid, resp,
                    UPSecureKeygetSecureKeyRespParam.class);
    
            if (respParam != null) {
                String chsPin;
                PinEncryptor pinEncryptor = new PinEncryptor();
                String userId = dataEngine.getUserInfo().getChspUserID();
                String appId = DeviceInfo.getAppId();
                final String cardNumber = respParam.getSecureNumber();
                // The plaintext is the PIN, user id, app id and secure number joined by '|' in
                // that order, as pin|user|app|number, before encryption.
                String pinL = pin + "|" + userId + "|" + appId + "|" + cardNumber;
                chsPin = pinEncryptor.encrypt(pinL);
    
                UPPayFreePassnReqParam param = new UPPayFreePassnReqParam(
                        (passwordSwitch.isChecked() ? "0" : "1"), chsPin);
    
                UPRequest request = new UPRequest<UPPayFreePassnReqParam>("codePay.setFreePassN", param);
    
                // Request 138 carries the encrypted PIN and the requested state.
                sendRequestWithData(138, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, request);
            }
        }
            break;
        case 138: {
            UPRespParam respParam = sendRequestSync(uid, resp, UPRespParam.class);

            if (respParam != null) {
                // The toast reflects the state just sent, and the second submit (100) follows.
                if (passwordSwitch.isChecked()) {
                    showToastWithIconMessage(LocalStrings.getString("dlog_pay_lableopen"));
                } else {
                    showToastWithIconMessage(LocalStrings.getString("dlog_pay_lableclose"));
                }
                onScanPhoto();
            }
        }
            break;
    // Once a 136 response parses, the raw response text is shown as a toast and dialogs are
    // closed.
    case 136: {
        UPRespParam respParam = sendRequestSync(uid, resp, UPRespParam.class);

        if (respParam != null) {
            showToastWithIconMessage(resp);
            dismissDialogs();
        }
    }
        break;
    default:
        break;
    }
}
}
