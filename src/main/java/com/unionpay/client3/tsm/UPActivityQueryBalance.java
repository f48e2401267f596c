package com.unionpay.client3.tsm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.unionpay.R;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 余额查询页面
public class UPActivityQueryBalance extends UPActivityTsmBase
{

    UPItemPin pinInput;
    private UPTextView mainAccountText; // 主账号
    private UPTextView balanceText; // 账户余额
    private UPTextView availableBalanceText; // 可用余额
    UPButton queryButton;

    String appAid; // 卡片aid
    private String appVersion; // 卡片版本
    private String cardType; // 卡片类型
    private String cardPan; // 主账号卡号
    private AbsPBOCManager.CardInfo cardInfo8; // 卡片

    private void initTitleBar()
    {
        // With an empty or null PAN the label keeps its earlier text, which case 15 sets to the
        // template with an empty account.
        if (!TextUtils.isEmpty(cardPan))
        {
            String mainAccount =
                    LocalStrings.getString("text_ic_card_main_account");
            String formatMainAccount =
                    String.format(mainAccount, UPUtils.getFormatCardNum(cardPan));
            mainAccountText.setText(formatMainAccount);
        }
    }

    private InputListener pinListener = new QueryBalancePinListener(this);

    private View.OnClickListener clickListener = new QueryBalanceClickListener(this);

    // 查询账户信息
    private void initLoadingViews()
    {
        UPAccountInfoInquiryParam param =
                new UPAccountInfoInquiryParam();
        param.setAppAid(appAid);
        param.setAppVersion(appVersion);
        param.setTransferInPan(cardInfo8.getPan()); // 卡片PAN
        param.setSeId(dataManager.getSeInfo().getSeId());
        queryAccountInfo(param);
    }

    // 请求后的成功返回
    @Override
    protected final void onRequestResult(
            TsmMessage msg,
            Object result)
    {
        super.onRequestResult(msg, result);
        switch (msg.getType())
        {
            default:
                return;
            // 初始化页面控件
            case 15:
                dismissDialog();
                // The views are looked up by raw numeric ids that must match the ids generated for
                // activity_ic_card_queryblance; a resource change can break them without a compile
                // error.
                mainAccountText = (UPTextView) findViewById(2131165359);
                mainAccountText.setText(String.format(
                        LocalStrings.getString("text_ic_card_main_account"), ""));
                mainAccountText.setFocusable(true);
                mainAccountText.setFocusableInTouchMode(true);
                balanceText = (UPTextView) findViewById(2131165426);
                availableBalanceText = (UPTextView) findViewById(2131165429);
                // Card type "01" has only a total balance, so the available-balance row is hidden
                // and one label is used; other types show both.
                if ("01".equals(cardType))
                {
                    findViewById(2131165427).setVisibility(View.GONE);
                    ((UPTextView) findViewById(2131165425)).setText(LocalStrings.getString("text_balance"));
                }
                else
                {
                    ((UPTextView) findViewById(2131165425)).setText(LocalStrings.getString("text_balance_at"));
                    ((UPTextView) findViewById(2131165428)).setText(LocalStrings.getString("text_balance_al"));
                }
                pinInput = (UPItemPin) findViewById(2131165360);
                pinInput.setInputMode(0);
                pinInput.setInputListener(pinListener);
                pinInput.setHint(LocalStrings.getString("text_ic_card_charge_pwd"));
                queryButton = (UPButton) findViewById(2131165215);
                // The query button starts disabled; only the listeners can turn it on.
                queryButton.setEnabled(false);
                queryButton.setOnClickListener(clickListener);
                // A missing card stops here with an error view, before cardType "06" or the PAN
                // are used.
                if (cardInfo8 == null)
                {
                    Toast.makeText(this, LocalStrings.getString("toast_cannot_find_card_app"),
                            Toast.LENGTH_LONG).show();
                    showLoadingError(R.drawable.ic_response_fail,
                            LocalStrings.getString("toast_cannot_find_card_app"));
                    break;
                }
                // For type "06" the shown account is the transfer-out PAN from a server inquiry;
                // other types use the card's own PAN at once.
                if ("06".equals(cardType))
                {
                    showLoadingIndicator();
                    initLoadingViews();
                    break;
                }
                cardPan = cardInfo8.getPan();
                initTitleBar();
                showContent();
                break;

            case 20: // 账户信息查询结果
                UPAccountInfoInquiryResult param =
                        (UPAccountInfoInquiryResult) result;
                cardPan = param.getTransferOutPan();
                initTitleBar();
                showContent();
                break;

            case 10003: // 余额查询结果
            {
                Bundle bundle = (Bundle) result;
                dismissDialog();

                String respCode = bundle.getString("action_resp_code");
                // "00" here is the transport result; the business result is the "resp" field
                // inside the JSON message.
                if ("00".equals(respCode))
                {
                    String respMsg = bundle.getString("action_resp_message");
                    if (TextUtils.isEmpty(respMsg))
                    {
                        showToastMessage(LocalStrings.getString(
                                "error_server"));
                    }
                    else
                    {
                        try
                        {
                            JSONObject j = new JSONObject(respMsg);
                            // 服务端错误码
                            String srvErrCode = j.getString("resp");
                            if ("00".equals(srvErrCode))
                            {
                                // 余额查询成功
                                JSONObject p = j.getJSONObject("params");
                                String balance = p.getString("balance_amount");
                                String availableBalance =
                                        p.getString("balance_available_amount");
                                // 账户余额
                                balanceText.setText(UPUtils.getFormatCurrency(balance));
                                // 可用余额
                                availableBalanceText.setText(UPUtils.getFormatCurrency(availableBalance));
                                // Preference keys are built from the MD5 of the AID, so each card
                                // application caches its own balance and query time.
                                String aid = UPUtils.getMD5(appAid);
                                PrefUtils.putString(this, "balance" + aid, balance);
                                String now = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm");
                                PrefUtils.putString(this, "date" + aid, now);

                                Intent intent = new Intent();
                                intent.putExtra("balance", balance);
                                // RESULT_OK and the "balance" extra are set only when a query
                                // succeeds.
                                setResult(RESULT_OK, intent);
                                showToastMessage(LocalStrings.getString("toast_success"));
                            }
                            else
                            {
                                // 展示余额查询失败
                                String errorMessage = j.getString("msg");
                                showToastMessage(errorMessage);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                            showToastMessage(LocalStrings.getString(
                                    "error_server"));
                        }
                    }
                }
                else  //errorCode不是00
                {
                    showToastMessage(String.format(LocalStrings.getString(
                            "error_ic_card_balance"), respCode));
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
        // Only a failed account inquiry, message 20, switches to the error view; onLoaded retries
        // it.
        if (msg.getType() == 20)
        {
            showErrorView();
        }
    }

    // 重新加载
    @Override
    protected final void onLoaded()
    {
        super.onLoaded();
        // A retry always starts the account inquiry again; it uses cardInfo8 without the null
        // check from case 15.
        showLoadingIndicator();
        // 重新查询账户信息
        initLoadingViews();
    }

    // 返回键
    @Override
    protected final void goBack()
    {
        finish();
        applyExitTransition();
    }

    // 页面名称
    @Override
    protected final String getPageName()
    {
        return "TSMBalanceView";
    }

    // 实体按键-返回键
    @Override
    public void onBackPressed()
    {
        // pinInput is assigned only in case 15; before that result it is null here.
        if (!pinInput.dismissKeyboardPopup())
        {
            super.onBackPressed();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card_queryblance);
        setTitleText((CharSequence) LocalStrings.getString("btn_ic_card_balance"));
        setLeftText((CharSequence) LocalStrings.getString("btn_back"));

        Intent intent = getIntent();
        appAid = intent.getStringExtra("appAid");
        appVersion = intent.getStringExtra("appVersion");
        // cardType is the two characters at index 14–15 of the AID; an AID shorter than 16
        // characters makes substring throw.
        int start = 14;
        int end = start + 2;
        cardType = appAid.substring(start, end);
        cardInfo8 = (AbsPBOCManager.CardInfo) intent.getParcelableExtra("cardinfo");
    }
}
