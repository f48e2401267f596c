/*
 * Sends a metro open-up request for an SE card application after showing the transfer-in account,
 * the transfer-out account and the deposit, then taking a PIN. onCreate builds the three-row table
 * from the "cardinfo" extra and wires the PIN field and the open button to helper listeners.
 * Results arrive in onRequestResult by message type: 15 starts the account inquiry, and its result
 * 20 replaces the provisional transfer-out account; 12 sends the open-up request with the entered
 * PIN; 10002 reports the outcome. onItemSelected at position 1 sets RESULT_OK and finishes.
 */
package com.unionpay.client3.tsm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPUtils;

// 地铁开通页面
public class UPActivityMetroOpenUp extends UPActivityTsmBase
{
    UPButton openButton;
    UPItemPin pinInput;
    /**
     * Pixel size of tab_title_pad, used as the top and bottom padding of every table cell.
     */
    private int rowPadding; // 行间距

    String appAid; // 卡片aid
    String appVersion; // 卡片版本
    /**
     * Parcelled card data from the "cardinfo" extra. Its PAN fills both account rows and the
     * account inquiry, so the screen depends on this extra.
     */
    private AbsPBOCManager.CardInfo cardInfo7; // 卡片

    private UPTabGroup tabGroup; // 账户信息

    /**
     * Both listener objects receive this activity; the PIN field and the open button are wired to
     * them in onCreate.
     */
    private InputListener pinListener = new MetroOpenUpPinListener(this);

    private View.OnClickListener clickListener = new MetroOpenUpClickListener(this);

    // 对话框确认：开通成功后关闭页面
    @Override
    protected final void onItemSelected(int position)
    {
        super.onItemSelected(position);
        switch (position)
        {
            default:
                return;
            case 1:
                // -1 equals Activity.RESULT_OK; every other position is ignored.
                setResult(-1);
                finish();
        }
    }

    // 请求后的成功返回
    @Override
    protected final void onRequestResult(
            TsmMessage msg, Object result)
    {
        super.onRequestResult(msg, result);
        switch (msg.getType())
        {
            default:
                return;
            case 12:
                // The open-up request reuses UPRechargeParam with the amount set to the string
                // "2000", the service-provider ID "8890", a null merchant ID and signature, and
                // the PIN field's current text.
                UPRechargeParam opener = new UPRechargeParam();
                opener.setAppAid(appAid);
                opener.setAmount(String.valueOf(2000));
                opener.setPin(pinInput.getText());
                opener.setMerID(null);
                opener.setSign(null);
                opener.setSpID("8890");
                openUpMetro(opener);
                break;
            case 15:
                // Starts the account inquiry with the card's AID, version, PAN and SE id; its
                // result returns as type 20.
                showLoadingIndicator();
                UPAccountInfoInquiryParam inqPram =
                        new UPAccountInfoInquiryParam();
                inqPram.setAppAid(appAid);
                inqPram.setAppVersion(appVersion);
                inqPram.setTransferInPan(cardInfo7.getPan());
                inqPram.setSeId(dataManager.getSeInfo().getSeId());
                queryAccountInfo(inqPram);
                break;
            // 账户信息查询结果
            case 20:
                UPAccountInfoInquiryResult info =
                        (UPAccountInfoInquiryResult) result;
                // The formatted transfer-out PAN goes into the cell returned by getCell, and only
                // now does the content view appear.
                UPTextView outAccount = (UPTextView) tabGroup.getCell();
                outAccount.setText(UPUtils.cardFormat(info.getTransferOutPan()));
                showContent();
                break;
            // 地铁开通结果
            case 10002:
                // Calls dismissDialog before reporting. On "00" a dialog with id 1 shows success;
                // otherwise the server message is preferred, with the code in the localized error
                // as the fallback.
                dismissDialog();
                Bundle bundle = (Bundle) result;
                String respCode = bundle.getString("action_resp_code");
                String respMsg = bundle.getString("action_resp_message");
                if ("00".equals(respCode))
                {
                    showDialogWithButtons(
                            1, StringResources
                                    .getString("tip_metro_open_up_success"), StringResources
                                    .getString("btn_ok"), null);
                }
                else
                {
                    if (!TextUtils.isEmpty(respMsg))
                    {
                        showToastMessage(respMsg);
                    }
                    else
                    {
                        showToastMessage(String.format(StringResources
                                .getString("error_metro_open_up"),
                                respCode));
                    }
                }
        }
    }

    // 请求错误
    @Override
    protected final void onRequestError(
            TsmMessage msg, String respCode, String respMsg)
    {
        super.onRequestError(msg, respCode, respMsg);
        switch (msg.getType())
        {
            // 账户信息查询失败
            case 20:
                // An inquiry failure is not fatal: row 1, the transfer-out account, is hidden and
                // the rest of the screen is shown.
                tabGroup.setRowVisibility(1, View.GONE);
                showContent();
                return;
            case 12:
                // A failure of type 12 is reported the same way as a failed 10002 result: the
                // server message first, else the code in the localized error.
                dismissDialog();
                if (!TextUtils.isEmpty(respMsg))
                {
                    showToastMessage(respMsg);
                }
                else
                {
                    showToastMessage(String.format(StringResources
                            .getString("error_metro_open_up"),
                            respCode));
                }
                break;
            default:
                return;
        }

    }

    // 实体按键-返回键
    @Override
    public void onBackPressed()
    {
        // pinInput is set in onCreate, so there is no null check here; a press that closes the
        // keyboard popup is consumed.
        if (!pinInput.dismissKeyboardPopup())
        {
            super.onBackPressed();
            return;
        }
    }

    // 创建Activity
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_open_up);
        setTitleText((CharSequence) StringResources.getString("title_metro_open_up"));
        setLeftText((CharSequence) StringResources.getString("btn_back"));

        Intent intent = getIntent();
        appAid = intent.getStringExtra("appAid");
        appVersion = intent.getStringExtra("appVersion");
        cardInfo7 =
                (AbsPBOCManager.CardInfo) intent.getParcelableExtra("cardinfo");

        // 账户信息
        rowPadding =
                getResources().getDimensionPixelSize(R.dimen.tab_title_pad);
        tabGroup = (UPTabGroup) findViewById(R.id.tab_group);
        TableRow.LayoutParams rowParam = new
                TableRow.LayoutParams(-2, -2);
        rowParam.gravity = Gravity.CENTER_VERTICAL;
        // 转入账号标签
        UPTextView inAccountTagText = new UPTextView(this);
        inAccountTagText.setText(StringResources.getString("text_capital_in_account"));
        inAccountTagText.setTextAppearance(this, R.style.text_base);
        inAccountTagText.setPadding(0, rowPadding, 0, rowPadding);
        tabGroup.addCell(inAccountTagText, 0, 0,
                rowParam);
        // 转入账号
        UPTextView inAccountText = new UPTextView(this);
        inAccountText.setText(UPUtils.cardFormat(cardInfo7.getPan()));
        inAccountText.setTextAppearance(this, R.style.text_base);
        inAccountText.setPadding(0, rowPadding, 0, rowPadding);
        tabGroup.addCell(inAccountText, 0, 1,
                rowParam);
        // 转出账号标签
        UPTextView outAccountTagText = new UPTextView(this);
        outAccountTagText.setText(StringResources.getString("text_capital_out_account"));
        outAccountTagText.setTextAppearance(this, R.style.text_base);
        outAccountTagText.setPadding(0, rowPadding, 0, rowPadding);
        tabGroup.addCell(outAccountTagText, 1, 0,
                rowParam);
        // 转出账号，查询结果返回前先显示卡片账号
        UPTextView outAccountText = new UPTextView(this);
        outAccountText.setText(UPUtils.cardFormat(cardInfo7.getPan()));
        outAccountText.setTextAppearance(this, R.style.text_base);
        outAccountText.setPadding(0, rowPadding, 0, rowPadding);
        tabGroup.addCell(outAccountText, 1, 1,
                rowParam);

        // 地铁支付押金
        UPTextView depositTagText = new UPTextView(this);
        depositTagText.setText(StringResources.getString("text_metro_pay_deposit"));
        depositTagText.setTextAppearance(this, R.style.text_base);
        depositTagText.setPadding(0, rowPadding, 0, rowPadding);
        tabGroup.addCell(depositTagText, 2, 0, rowParam);

        UPTextView depositText = new UPTextView(this);
        depositText.setText(StringResources.getString("text_metro_deposit_amount"));
        depositText.setTextAppearance(this, R.style.text_base);
        depositText.setPadding(0, rowPadding, 0, rowPadding);
        tabGroup.addCell(depositText, 2, 1, rowParam);

        tabGroup.clearBottomDivider(0);
        tabGroup.clearBottomDivider(1);
        tabGroup.setBgFlag(0, false);
        tabGroup.setBgFlag(1, false);
        tabGroup.setBgFlag(2, false);
        tabGroup.setBackgroundDrawable(null);
        // 交易密码
        pinInput = (UPItemPin) findViewById(R.id.item_pin);
        pinInput.setHint(StringResources.getString("hint_deal_pwd"));
        pinInput.setInputMode(0);
        pinInput.setInputListener(pinListener);
        // The PIN field accepts at most six characters, and its text is read only when type 12
        // arrives.
        pinInput.setMaxLength(6);
        // 支付押金和开通按钮
        openButton = (UPButton) findViewById(R.id.button_open);
        openButton.setOnClickListener(clickListener);
    }
}
