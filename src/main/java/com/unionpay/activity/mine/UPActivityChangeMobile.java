/*
 * Lets the user change the account's mobile number using three inputs: original number, new number
 * and login password. One shared text watcher enables the save button only while the required
 * fields are non-empty. onTitleRightClick checks the numbers with UPUtils.verifyMobile and sends
 * an encrypted "user.chngMobile" request under id 53. On success, onRequestResult writes the new
 * number into the cached user info and closes the page; onNavigateByAction only dismisses dialogs.
 */
package com.unionpay.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPChangeMobileReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemTextInput;

public class UPActivityChangeMobile extends UPActivityBase {

    UPItemTextInput passwordInput;
    UPEditText oriMobileEdit;
    UPEditText newMobileEdit;
    /**
     * When true, the original-number field is hidden, dropped from the enable check and skipped in
     * validation.
     */
    boolean oriMobileHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initManagers();

        setContentView(R.layout.activity_change_mobile);
        setTitleText(LocalStrings.getString("title_change_mobile"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightButtonText((CharSequence) LocalStrings.getString("btn_save"));
        // Save starts disabled; textWatcher turns it on once the required fields hold text.
        setRightButtonsEnabled(false);

        // Each input gets defaultPadding in the first position and customPadding in the other
        // three.
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.padding_20);
        int customPadding = getResources().getDimensionPixelSize(R.dimen.padding_24);

        oriMobileEdit = (UPEditText) findViewById(R.id.edit_ori_mobile);

        if (oriMobileHidden) {
            oriMobileEdit.setVisibility(View.GONE);
        }
        oriMobileEdit.setHint(LocalStrings.getString("hint_ori_mobile"));
        oriMobileEdit.addTextWatcher(textWatcher);
        oriMobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        oriMobileEdit.setImeAction(EditorInfo.IME_ACTION_NEXT);
        // Caps input at 11 characters; each edit gets its own filter array.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(11);
        oriMobileEdit.setFilters(filters);
        oriMobileEdit.setEditPadding(defaultPadding, customPadding, customPadding, customPadding);
        oriMobileEdit.setBackgroundResource(R.drawable.bg_input_square_normal);

        newMobileEdit = (UPEditText) findViewById(R.id.edit_new_mobile);
        newMobileEdit.setHint(LocalStrings.getString("hint_new_mobile"));
        newMobileEdit.addTextWatcher(textWatcher);
        newMobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        newMobileEdit.setImeAction(EditorInfo.IME_ACTION_NEXT);
        InputFilter[] filters1 = new InputFilter[1];
        filters1[0] = new InputFilter.LengthFilter(11);
        newMobileEdit.setFilters(filters1);
        newMobileEdit.setEditPadding(defaultPadding, customPadding, customPadding, customPadding);
        newMobileEdit.setBackgroundResource(R.drawable.bg_input_square_normal);

        passwordInput = (UPItemTextInput) findViewById(R.id.edit_password);
        passwordInput.setPlaceholder(LocalStrings.getString("hint_login_pwd"));
        passwordInput.addTextListener(textWatcher);
        passwordInput.getEditText().setImeAction(EditorInfo.IME_ACTION_DONE);
        // Combining the text class with the password variation makes the field mask its input.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.setPadding(defaultPadding, customPadding, customPadding, customPadding);
        passwordInput.setBackgroundResource(R.drawable.bg_input_square_normal);
    }

    @Override
    protected final void onRequestResult(UPID reqId, String data) {
        super.onRequestResult(reqId, data);
        int id = reqId.getID();
        switch (id) {
        case 53:
            UPRespParam response = sendRequestSync(reqId, data, UPRespParam.class);
            if (response != null) {
                showToastMessage(LocalStrings.getString("toast_change_mobile_success"));
                UPUserInfo info = dataEngine.getUserInfo();
                // The new number is read from the field when the reply arrives, so edits made
                // while the request is pending are what gets cached.
                info.setMobilePhone(newMobileEdit.getTrimmedText().toString());
                dataEngine.setUserInfo(info);
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID eventId, String ACTION, String message) {
        super.onNavigateByAction(eventId, ACTION, message);
        // Dismisses dialogs for any request id, ending the progress dialog shown on save.
        dismissDialogs();
    }

    @Override
    protected final void onTitleRightClick() {
        String ori = oriMobileEdit.getTrimmedText().toString();
        String _new = newMobileEdit.getTrimmedText().toString();
        String pwd = passwordInput.getInputText().toString();
        // Checks run in order, original then new, and only the first failure shows a toast; the
        // password is only required to be non-empty, through the watcher.
        if (!oriMobileHidden && !UPUtils.verifyMobile(ori)) {
            showToastMessage(LocalStrings.getString("toast_change_ori_mobile"));
        } else if (!UPUtils.verifyMobile(_new)) {
            showToastMessage(LocalStrings.getString("toast_change_new_mobile"));
        } else {
            showProgressDialog(LocalStrings.getString("tip_processing"));
            UPChangeMobileReqParam param = new UPChangeMobileReqParam(pwd, ori, _new);
            UPRequest<UPChangeMobileReqParam> req = new UPRequest<UPChangeMobileReqParam>("user.chngMobile", param);
            // Sent with VID encryption under id 53, which onRequestResult matches.
            sendEncryptedRequestById(53, UPNetworkRequest.Encrypt.VID, req);
        }
    }

    // //////////listeners//////////
    private EditTextWatcher textWatcher = new EditTextWatcher() {

        @Override
        public void onTextEdited(UPEditText textView, Editable s) {
        }

        @Override
        public void onTextChangedAt(UPEditText textView, CharSequence s, int start, int before, int count) {
            // The same watcher is attached to all three inputs, so this recomputes on any change;
            // e.g. with password and new number filled but the original empty and shown, save
            // stays disabled.
            boolean isEnable = false;
            if (oriMobileHidden) {
                isEnable =
                    !TextUtils.isEmpty(passwordInput.getInputText().toString()) && !newMobileEdit.isEmpty();
            } else {
                isEnable =
                    !TextUtils.isEmpty(passwordInput.getInputText().toString()) && !oriMobileEdit.isEmpty()
                        && !newMobileEdit.isEmpty();
            }
            setRightButtonsEnabled(isEnable);
        }

        @Override
        public void onTextChanging(UPEditText textView, CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    protected final String getPageName() {
        return "MobilePhoneSetView";
    }
}
