/*
 * Shows the signed-in user's security menu and sends each row to its own flow. onCreate shows a
 * progress dialog and requests the user record (id 46). When that request returns or fails,
 * onCancel2 builds the rows once from parallel title and type arrays, and tags each row with its
 * type. Taps are dispatched on that tag: some rows open pages directly, the pay-password row
 * chains a status query (139) and maybe a card-list query (122), and the gesture row asks for the
 * login password in dialog 23 and checks it (63). Results and failures come back through
 * onRequestResult and onNavigateByAction under the same numeric ids, and the title's right button
 * starts a confirmed logout (8, then 24).
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.paypassword.UPActivityPayPasswordSetting;
import com.unionpay.activity.paypassword.verify.UPActivityCheckCard;
import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.activity.paypassword.verify.UPActivityVerifyMobile;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPayQrCardInfo;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPGestureSettingLoginReqParam;
import com.unionpay.network.model.req.UPPayGetPwdStatusReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPPayQrCardListRespParam;
import com.unionpay.network.model.resp.UPPayStatusRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 我的安全页面
 */
public class UPActivityMySecuritySettings extends UPActivityBase {

    private UPUserInfo userInfo;   // 用户信息

    private String userKey = "user";
    private boolean hasMobile = false;
    private boolean isBusy = false;

    private String[] permissionCodes = new String[] { "101", "110", "010", "111" };
    /**
     * Titles pair with itemTypes by index: row i shows itemTitles[i] and is tagged itemTypes[i],
     * so both arrays must keep the same length and order.
     */
    private String[] itemTitles = new String[] { LocalStrings.getString("title_myinfo_pwdset"),
            LocalStrings.getString("title_myinfo_guestureset"),
            LocalStrings.getString("pay_password_setting"),
            LocalStrings.getString("title_myinfo_qesset") };
    /**
     * Row tags read by itemClickListener: 3 opens UPActivityPwdSet, 4 shows the password dialog
     * that leads to gesture setting, 7 starts the pay-password flow, and 5 opens UPActivityQesSet.
     */
    private int[] itemTypes = new int[] { 3, 4, 7, 5 };

    /**
     * Stays null until the rows are built, and the id 46 handlers test it so the rows are added
     * only once, even when the user record is fetched again.
     */
    private LinearLayout itemContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSecureFlag();

        setContentView(R.layout.activity_secsetting);
        setTitleText(LocalStrings.getString("name_item_security"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        // Cached copy taken before the refresh. onCancel2 reads hasMobile from this copy, while
        // the pay-password row reads dataEngine again after the refresh has stored the new record.
        userInfo = dataEngine.getUserInfo();
        onScanPhoto();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates one view_set_item row per type and adds it to group_info. Each row's tag is its
     * Integer type, so the shared itemClickListener can tell the rows apart.
     */
    private void onCancel2() {
        // 判断手机号
        if (!TextUtils.isEmpty(userInfo.getMobilePhone())) {
            hasMobile = true;
        }

        itemContainer = (LinearLayout) findViewById(R.id.group_info);

        for (int i = 0; i < itemTypes.length; i++) {
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_30);

            LinearLayout linearLayout = (LinearLayout) View.inflate(UPActivityMySecuritySettings.this,
                    R.layout.view_set_item, null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            UPTextView name = (UPTextView) linearLayout.findViewById(R.id.set_item_name);
            UPTextView count = (UPTextView) linearLayout.findViewById(R.id.set_item_count);
            ImageView line = (ImageView) linearLayout.findViewById(R.id.set_item_line);
            ImageView topLine = (ImageView) linearLayout.findViewById(R.id.top_set_item_line);
            ImageView botLine = (ImageView) linearLayout.findViewById(R.id.bot_set_item_line);
            name.setText(itemTitles[i]);
            int type = itemTypes[i];

            // With four types the last row is index 3; it swaps its inner separator for the bottom
            // border. The type-3 row, first in the array, shows the top border, so the group is
            // framed above and below.
            if (i == itemTypes.length - 1) {
                line.setVisibility(View.GONE);
                botLine.setVisibility(View.VISIBLE);
            }
            if (type == 3) {
                topLine.setVisibility(View.VISIBLE);
            }
            // The pay-password row shows the red prompt only when the stored pay-password status
            // is exactly "0". Any other value, or no user info, leaves the count text as inflated.
            if (type == 7) {
                if (dataEngine.getUserInfo() != null && "0".equals(dataEngine.getUserInfo().getmPayPwdStatus())) {
                    count.setTextSize(13.0f);
                    count.setPadding(10, 5, 0, 5);
                    count.setTextColor(getResources().getColor(R.color.red));
                    count.setText(LocalStrings.getString("text_promptpassword"));
                }
            }
            // The int is boxed to an Integer here, which is what the listener's cast expects.
            linearLayout.setTag(itemTypes[i]);
            linearLayout.setOnClickListener(itemClickListener);
            itemContainer.addView(linearLayout, layoutParams);
        }

    }

    /**
     * Sends the encrypted user.newGet request under id 46 with the OS name and SDK version. The
     * progress dialog opened here is dismissed by the id 46 handlers, on success or failure.
     */
    private void onScanPhoto() {
        showProgressDialog(LocalStrings.getString("tip_processing"));
        // 刷新个人中心列表。。
        UPUserGetReqReqParam param = new UPUserGetReqReqParam(DeviceInfo.getOsName(),
                DeviceInfo.getSdkVersion());
        UPRequest request = new UPRequest<>("user.newGet", param);
        sendEncryptedRequestById(46, UPNetworkRequest.Encrypt.VID, request);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Every row built in onCancel2 carries an Integer tag, so this unboxing cast holds for
            // each of them.
            int type = (Integer) v.getTag();
            switch (type) {
            case 3:
                startActivity(new Intent(UPActivityMySecuritySettings.this, UPActivityPwdSet.class));
                break;
            case 2:
                Intent intent = new Intent(UPActivityMySecuritySettings.this, UPActivityChangeMobile.class);
                startActivity(intent);
                break;
            case 7:
                // Only a login mobile that is present and empty sends the user to verify a phone
                // (tellType 2). A null or non-empty value goes on to query the pay-password status
                // from the wallet URL, and the reply arrives as id 139.
                if (dataEngine.getUserInfo().getmLoginMobile() != null
                        && "".equals(dataEngine.getUserInfo().getmLoginMobile())) {
                    Intent intent1 = new Intent(UPActivityMySecuritySettings.this, UPActivityVerifyMobile.class);
                    intent1.putExtra("title", LocalStrings.getString("text_title_settingtell"));
                    intent1.putExtra("tellType", 2);
                    startActivity(intent1);
                    break;
                } else {
                    showProgressDialog(LocalStrings.getString("tip_processing"));
                    String userID = dataEngine.getUserInfo().getChspUserID();
                    UPPayGetPwdStatusReqParam upPayGetPwdStatusReqParam = new UPPayGetPwdStatusReqParam(userID);
                    UPRequest mRequest = new UPRequest<>("payPwd.getPwdStatus", upPayGetPwdStatusReqParam);
                    sendRequestWithData(139, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
                            mRequest);
                    break;
                }
            case 5:
                startActivity(new Intent(UPActivityMySecuritySettings.this, UPActivityQesSet.class));
                break;
            case 4:
                // Builds a password prompt titled with the gesture manager's login name. The
                // entered text stays in passwordInput until onConfirmed reads it for dialog 23.
                String userName = LocalStrings.getString("mycenter_qesset_username")
                        + gestureManager.getLoginName();
                LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
                View view = layoutInflater.inflate(R.layout.view_dialog_view_login, null);
                UPTextView title = (UPTextView) view.findViewById(R.id.dialog_title);
                passwordInput = (UPEditText) view.findViewById(R.id.dialog_password);
                title.setTextAppearance(UPActivityMySecuritySettings.this, R.style.UPText_Large_Black);
                title.setText(userName);
                passwordInput.setBackgroundDrawable(null);
                passwordInput.setBackgroundRes(R.drawable.bg_dialog_edit);
                passwordInput.addTextWatcher(passwordWatcher);
                passwordInput.setHint(LocalStrings.getString("hint_password"));
                passwordInput.setPasswordType();
                passwordInput.applyTextStyle(UPActivityMySecuritySettings.this, R.style.UPEdit_Medium_Black);
                // Action 6 is EditorInfo.IME_ACTION_DONE.
                passwordInput.setImeAction(6);
                // Caps the password at 64 characters.
                InputFilter[] filters = { new InputFilter.LengthFilter(64) };
                passwordInput.setFilters(filters);
                // Dialog id 23 links this view to onDialogButtonCreated, which disables its OK
                // button, and to onConfirmed, which sends the password check.
                showDialog(new UPID(23), false, new UPDialogBuilder().setDialogType(UPDialog.UPDialogParams.DialogType.VIEW).setCustomView(view)
                        .setPositiveText(LocalStrings.getString("btn_ok")).setNegativeText(LocalStrings.getString("btn_cancel")).getParams());
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onDialogButtonCreated(UPID id, View view) {
        super.onDialogButtonCreated(id, view);
        switch (id.getID()) {
        case 23:
            // Kept so passwordWatcher can enable it later. It starts disabled, so an empty field
            // cannot be confirmed.
            okButton = (UPButton) view;
            okButton.setEnabled(false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRequestResult(UPID id, String resultJson) {
        super.onRequestResult(id, resultJson);
        switch (id.getID()) {
        case 46:
            dismissDialogs();
            // sendRequestSync parses the reply into the given class, and each branch here acts
            // only when the parsed object is non-null.
            UPUserGetRespParam param = sendRequestSync(id, resultJson, UPUserGetRespParam.class);
            if (param != null) {
                UPUserInfo userInfo = param.getUserInfo();
                dataEngine.setUserInfo(userInfo);
                // Rows are built only on the first successful fetch. Later fetches, such as after
                // request code 123 returns, only refresh dataEngine.
                if (itemContainer == null)
                    onCancel2();
            }
            break;
        case 24:
            // Logout clears the cached user and gesture data and closes the page. It does the same
            // in onNavigateByAction, so a failed logout request also ends the local dataEngine.
            dataEngine.setUserInfo((UPUserInfo) null);
            gestureManager.clearGestureData();
            finish();
            break;
        case 63:
            dismissDialogs();
            UPRespParam reqCheck = sendRequestSync(id, resultJson, UPRespParam.class);
            // A parsed user.check reply opens the gesture setting page; a null parse leaves the
            // page as it is.
            if (reqCheck != null) {
                UPLog.v(getClass().getSimpleName(), reqCheck.toString());
                startActivity(new Intent(this, UPActivityGesturePwdSetting.class));
            }
            break;
        case 139:
            dismissDialogs();
            UPPayStatusRespParam pRespParam = sendRequestSync(id, resultJson, UPPayStatusRespParam.class);
            if (pRespParam != null) {
                // A status of "0" leads to fetching the user's cards (id 122) from the wallet
                // endpoint. Any other status opens the pay-password setting page directly.
                if ("0".equals(pRespParam.getPwdStatus())) {
                    UPID id1 = new UPID(122);
                    UPWalletReqParam ureqParam = new UPWalletReqParam();
                    UPRequest mRequest = new UPRequest("card.pwdAuthUserCardLists", ureqParam);
                    sendWalletRequestWithId(id1, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, mRequest);
                } else {
                    startActivity(new Intent(this, UPActivityPayPasswordSetting.class));
                }

            }
            break;
        case 122:
            // 查询银行卡列表
            UPPayQrCardListRespParam payQrCardListRespParam = sendRequestSync(id, resultJson,
                    UPPayQrCardListRespParam.class);
            // An unparsed reply goes to handleResult with the busy message, and no page is opened.
            if (payQrCardListRespParam == null) {
                handleResult(id, LocalStrings.getString("tsm_se_buzy_dialog_message"));
                break;
            }
            UPPayQrCardInfo[] cardInfos = payQrCardListRespParam.getCardList();
            // With a null or empty card list the user goes to UPActivityCheckCard to bind a
            // same-name card, and this page finishes right after starting it.
            if (cardInfos == null || cardInfos.length == 0) {
                Intent intent = new Intent(this, UPActivityCheckCard.class);
                intent.putExtra("type", UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD);
                startActivityForResult(intent, 123);
                finish();
                dismissDialogs();
                break;
            }

            // Copies the array into an ArrayList, which is Serializable, so the list can travel as
            // the card_infos extra.
            List<UPPayQrCardInfo> byInfos = new ArrayList<UPPayQrCardInfo>();
            String userPhone = dataEngine.getUserInfo().getmLoginMobile();
            for (UPPayQrCardInfo cardinfo : cardInfos) {
                byInfos.add(cardinfo);
            }
            if (byInfos.size() == 0) {
                Intent intent = new Intent(this, UPActivityCheckCard.class);
                intent.putExtra("type", UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD);
                startActivityForResult(intent, 123);
                finish();
            } else {
                // Existing cards are offered in UPActivityChooseExistCard with the same bind type,
                // and this page then finishes as well.
                Intent intent = new Intent(this, UPActivityChooseExistCard.class);
                intent.putExtra("type", UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD);
                intent.putExtra("card_infos", (Serializable) byInfos);
                startActivityForResult(intent, 123);
                finish();
            }
            dismissDialogs();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onNavigateByAction(UPID id, String errorType, String errorData) {
        super.onNavigateByAction(id, errorType, errorData);
        // Every failure clears dialogs first, so the progress dialog shown before a request is
        // gone whichever branch runs.
        dismissDialogs();
        switch (id.getID()) {
        case 46:
            dismissDialogs();
            // A failed user fetch still builds the rows once, from the record cached in onCreate
            // and in dataEngine.
            if (itemContainer == null)
                onCancel2();
            break;
        case 24:
            dataEngine.setUserInfo((UPUserInfo) null);
            gestureManager.clearGestureData();
            finish();
            break;
        // A failed status query shows the error text and closes the page.
        case 139:
            showToastWithIconMessage(errorData);
            dismissDialogs();
            finish();
            break;
        // For id 25 only the error text is shown, and the page stays open.
        case 25:
            showToastWithIconMessage(errorData);
            dismissDialogs();
            break;
        default:
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "SecurityRelativeView";
    }

    @Override
    protected void onTitleRightClick() {
        // Confirmation dialog 8. Its OK reaches onConfirmed, which starts the logout.
        showConfirmDialogFull(8, null,
                LocalStrings.getString("tip_logout_confirm"),
                LocalStrings.getString("btn_ok"),
                LocalStrings.getString("btn_cancel"));
    }

    @Override
    public void onConfirmed(UPID id) {
        super.onConfirmed(id);
        switch (id.getID()) {
        case 8:
            showProgressDialog(LocalStrings.getString("tip_logout_processing"));
            UPReqParam reqParam = new UPReqParam();
            UPRequest request = new UPRequest("user.logout", reqParam);
            // Logout is sent under id 24 through sendRequestById rather than the encrypted sender.
            // Both the result and the failure path for 24 clear local data and finish.
            sendRequestById(24, request);
            break;
        case 23:
            showProgressDialog(LocalStrings.getString("tip_processing"));
            String username = gestureManager.getLoginName();
            // Reads the password typed into dialog 23's field. The user.check reply comes back as
            // id 63.
            String password = passwordInput.getTrimmedText();
            UPGestureSettingLoginReqParam param = new UPGestureSettingLoginReqParam(username, password);
            request = new UPRequest<>("user.check", param);
            sendEncryptedRequestById(63, UPNetworkRequest.Encrypt.VID, request);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Returning from a card page started with code 123 fetches the user again. The rows
        // already exist, so only dataEngine's copy changes.
        case 123:
            onScanPhoto();
            break;
        default:
            break;
        }
    }

    /** OR个人中心弹窗 start */
    final EditTextWatcher passwordWatcher = new EditTextWatcher() {

        @Override
        public void onTextEdited(UPEditText editText, Editable text) {
        }

        @Override
        public void onTextChanging(UPEditText editText, CharSequence paramCharSequence, int paramInt1,
                int paramInt2, int paramInt3) {
        }

        @Override
        public void onTextChangedAt(UPEditText editText, CharSequence text, int start, int before, int count) {
            // okButton is null until dialog 23's buttons are created, so edits before then leave
            // nothing to enable.
            if (okButton != null) {
                okButton.setEnabled(!TextUtils.isEmpty(text));
            }
        }

    };

    /**
     * Shared by the gesture dialog: set in itemClickListener and onDialogButtonCreated, and read
     * by passwordWatcher and onConfirmed.
     */
    UPButton okButton;
    UPEditText passwordInput;
    /** OR个人中心弹窗 end */

}
