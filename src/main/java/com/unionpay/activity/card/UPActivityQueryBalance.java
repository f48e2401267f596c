/*
 * Shows a card's account number and, after the user enters a PIN, its balance and available
 * balance, for either an IC card or a TSM card chosen by the "type" extra. onCreate reads the
 * extras, lays out the views and creates exactly one of the two clients; both report through the
 * same callback into onTaskResult. Loading first connects to or reads the card, and content
 * appears only after that succeeds; for card type "06" the account inquiry must also complete
 * first. A successful query shows the amounts, saves the balance and query time in preferences,
 * and returns the balance to the caller.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPBindCardBalanceParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPTextView;

import org.json.JSONException;
import org.json.JSONObject;

// 余额查询页面
// Joined from client3/tsm: opened from the card detail menu (CardFunctionClickListener) with the
// extras "type" (TSM or IC), "appAid" and "pan". The TSM card is queried through SeManager
// (connect 1002, account inquiry 20 for type "06", PIN balance transaction 1005); the IC card
// through ICCardHelper (read 0, PIN balance transaction 3).
public class UPActivityQueryBalance extends UPActivityBase
{

    UPItemPin pinInput;
    private UPTextView mainAccountText; // 主账号
    private UPTextView balanceText; // 账户余额
    private UPTextView availableBalanceText; // 可用余额
    UPButton queryButton;

    String appAid; // 卡片aid
    /**
     * Any value other than MEDIA_TYPE_IC, including a missing extra, takes the TSM path in
     * onCreate, startLoading and the click handler.
     */
    private UPCardInfoBase.Type mediaType; // TSM or IC
    /**
     * Derived in onCreate from the AID. "01" hides the available-balance row, and "06" adds the
     * account inquiry before content is shown.
     */
    private String cardType; // 卡片类型
    /**
     * Starts as the "pan" extra; for type "06" it is replaced by the transfer-out PAN from the
     * account inquiry.
     */
    private String cardPan; // 主账号卡号
    /**
     * Only one of these two clients is created in onCreate, matching mediaType; the click handler
     * and startLoading choose between them with the same mediaType test.
     */
    SeManager tsmClient;
    ICCardHelper icCardReader;

    /**
     * Called once loading succeeds, just before showContent. It inserts the PAN, formatted by
     * UPUtils.getFormatCardNum, into the localized template.
     */
    private void initTitleBar()
    {
        // With an empty or null PAN the label keeps its earlier text, the template with an empty
        // account.
        if (!TextUtils.isEmpty(cardPan))
        {
            String mainAccount =
                    LocalStrings.getString("text_ic_card_main_account");
            String formatMainAccount =
                    String.format(mainAccount, UPUtils.getFormatCardNum(cardPan));
            mainAccountText.setText(formatMainAccount);
        }
    }

    /**
     * Registered on the PIN field in initViews, so the button state follows every edit.
     */
    private final EditTextWatcher pinListener = new EditTextWatcher()
    {
        @Override
        public void onTextChanging(UPEditText edit, CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void onTextChangedAt(UPEditText edit, CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void onTextEdited(UPEditText edit, Editable s)
        {
            // The query button is on only with a complete six-digit PIN.
            queryButton.setEnabled(pinInput.isValid());
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Closes the PIN keyboard popup before the progress dialog appears; the dialog stays
            // up until dismissDialogs in the 3/1005 result branch.
            pinInput.dismissKeyboardPopup();
            showProgressDialog(LocalStrings.getString("btn_ic_card_balance"));
            if (UPCardInfoBase.Type.MEDIA_TYPE_IC == mediaType)
            {
                // The IC transaction takes the AID and PIN directly, while the TSM path wraps the
                // same two values in a UPBindCardBalanceParam.
                icCardReader.startTask(3, appAid, pinInput.getPin());
            }
            else
            {
                UPBindCardBalanceParam param = new UPBindCardBalanceParam();
                param.setAppID(appAid);
                param.setPin(pinInput.getPin());
                tsmClient.executeTask(1005, param);
            }
        }
    };

    /**
     * Shared by both clients. Each action and bundle is passed unchanged to onTaskResult, so IC
     * and TSM results are told apart only by their action codes.
     */
    private final ICCardCallback callback = new ICCardCallback()
    {
        @Override
        public final void onResult(int action, Bundle extra)
        {
            onTaskResult(action, extra);
        }
    };

    // 查询账户信息
    private void initLoadingViews()
    {
        // Runs only for card type "06" after a successful connect. The PAN sent is the "pan"
        // extra, and the result in case 20 replaces cardPan.
        UPAccountInfoInquiryParam param =
                new UPAccountInfoInquiryParam();
        param.setAppAid(appAid);
        param.setTransferInPan(cardPan); // 卡片PAN
        param.setSeId(dataEngine.getSeInfo().getKey());
        tsmClient.executeTask(20, param);
    }

    private void initViews()
    {
        mainAccountText = (UPTextView) findViewById(R.id.tv_main_account);
        mainAccountText.setText(String.format(
                LocalStrings.getString("text_ic_card_main_account"), ""));
        mainAccountText.setFocusable(true);
        mainAccountText.setFocusableInTouchMode(true);
        balanceText = (UPTextView) findViewById(R.id.tv_balance);
        availableBalanceText = (UPTextView) findViewById(R.id.tv_available_balance);
        // Type "01" shows a single balance row with the plain balance label; every other type
        // shows both rows, each with its own label.
        if ("01".equals(cardType))
        {
            findViewById(R.id.view_available_balance).setVisibility(View.GONE);
            ((UPTextView) findViewById(R.id.tv_balance_label)).setText(LocalStrings.getString("text_balance"));
        }
        else
        {
            ((UPTextView) findViewById(R.id.tv_balance_label)).setText(LocalStrings.getString("text_balance_at"));
            ((UPTextView) findViewById(R.id.tv_available_label)).setText(LocalStrings.getString("text_balance_al"));
        }
        pinInput = (UPItemPin) findViewById(R.id.item_pin);
        pinInput.setInputMode(0);
        pinInput.addTextListener(pinListener);
        pinInput.setPlaceholder(LocalStrings.getString("text_ic_card_charge_pwd"));
        queryButton = (UPButton) findViewById(R.id.btn_query_balance);
        queryButton.setText(LocalStrings.getString("btn_query"));
        // The query button starts disabled; only the PIN watcher can turn it on.
        queryButton.setEnabled(false);
        queryButton.setOnClickListener(clickListener);
    }

    /**
     * Handles every callback action and ignores unknown ones. The load actions (1002, 20, 0) end
     * in showContent, in showLoadFailDefault or, for 1002 with type "06", in the account inquiry.
     * The query actions (3, 1005) only update the amounts or show a toast, and the content stays
     * visible.
     */
    final void onTaskResult(int action, Bundle bundle)
    {
        switch (action)
        {
            default:
                return;
            case 1002: // SE connected
                // The TSM connect reports success as "0000", while the IC read in case 0 uses
                // "00".
                if (!"0000".equals(bundle.getString("resp")))
                {
                    showLoadFailDefault();
                    break;
                }
                // For type "06" the content waits for the account inquiry, so the label shows the
                // transfer-out PAN rather than the extra. Other types show the extra's PAN at
                // once.
                if ("06".equals(cardType))
                {
                    initLoadingViews();
                    break;
                }
                initTitleBar();
                showContent();
                break;

            case 20: // 账户信息查询结果
                if ("0000".equals(bundle.getString("resp")))
                {
                    UPAccountInfoInquiryResult param =
                            (UPAccountInfoInquiryResult) bundle.getSerializable("msg");
                    // The inquiry result in "msg" replaces the PAN from the intent before the
                    // label is filled.
                    cardPan = param.getTransferOutPan();
                    initTitleBar();
                    showContent();
                }
                else
                {
                    // A failed account inquiry switches to the error view; onRetry repeats it.
                    showLoadFailDefault();
                }
                break;

            case 0: // IC card read
                // A failed read both shows a toast and switches to the error view, from which
                // onRetry starts the read again.
                if (!"00".equals(bundle.getString("resp")))
                {
                    showToastWithIconMessage(LocalStrings.getString("toast_cannot_find_card_app"));
                    showLoadFailDefault();
                    break;
                }
                initTitleBar();
                showContent();
                break;

            case 3: // IC balance transaction
            case 1005: // 余额查询结果
            {
                // Closes the progress dialog from the click before any outcome is shown.
                dismissDialogs();

                String respCode = bundle.getString("action_resp_code");
                // There are two layers of status. action_resp_code is the transaction's own code;
                // on "00" the message carries a JSON body whose "resp" field is the server's code.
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
                            // A missing "resp", a missing "params" or, on failure, a missing "msg"
                            // raises JSONException and ends in the generic server-error toast.
                            JSONObject j = new JSONObject(respMsg);
                            // 服务端错误码
                            String srvErrCode = j.getString("resp");
                            if ("00".equals(srvErrCode))
                            {
                                // 余额查询成功
                                JSONObject p = j.getJSONObject("params");
                                // Prefers balance_amount, else balance, and available falls back
                                // to the chosen balance. Example: params {"balance":"100"} gives
                                // balance "100" and available "100", so both rows show the same
                                // amount.
                                String balance = p.optString("balance_amount", p.optString("balance"));
                                String availableBalance =
                                        p.optString("balance_available_amount", balance);
                                // 账户余额
                                balanceText.setText(UPUtils.getFormatCurrency(balance));
                                // 可用余额
                                availableBalanceText.setText(UPUtils.getFormatCurrency(availableBalance));
                                // Each preference key is a prefix plus the MD5 of the AID, so
                                // every card application keeps its own last balance and query
                                // time, overwritten on each success.
                                String aid = UPUtils.getMD5(appAid);
                                UpPreferences.putString(this, "balance" + aid, balance);
                                String now = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm");
                                UpPreferences.putString(this, "date" + aid, now);

                                // Only a successful query sets RESULT_OK with the raw balance
                                // string; the screen stays open for further queries.
                                Intent intent = new Intent();
                                intent.putExtra("balance", balance);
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
                    // Any code other than "00", a null one included, is formatted into the
                    // localized error template.
                    showToastMessage(String.format(LocalStrings.getString(
                            "error_ic_card_balance"), respCode));
                }
            }

        }
    }

    // 重新加载
    @Override
    protected final void onRetry()
    {
        // Shows the loading view again and restarts from the connect or read step, so for type
        // "06" the account inquiry runs again as well.
        super.onRetry();
        showLoadingWithColor(-1);
        startLoading();
    }

    private void startLoading()
    {
        if (UPCardInfoBase.Type.MEDIA_TYPE_IC == mediaType)
        {
            icCardReader.startTask(0);
        }
        else
        {
            tsmClient.executeTask(1002);
        }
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
        // A back press that closes the PIN keyboard popup is consumed, and only when nothing was
        // dismissed does the activity go back. The null check covers presses before initViews has
        // set the field.
        if (pinInput == null || !pinInput.dismissKeyboardPopup())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card_queryblance);
        setTitleText((CharSequence) LocalStrings.getString("btn_ic_card_balance"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        Intent intent = getIntent();
        mediaType = (UPCardInfoBase.Type) intent.getSerializableExtra("type");
        appAid = intent.getStringExtra("appAid");
        cardPan = intent.getStringExtra("pan");
        // cardType is the two characters at index 14–15 of the AID; a shorter AID has no type.
        cardType = appAid != null && appAid.length() >= 16 ? appAid.substring(14, 16) : "";
        // initViews must run before loading starts, because every result writes to the views it
        // looks up.
        initViews();
        if (UPCardInfoBase.Type.MEDIA_TYPE_IC == mediaType)
        {
            icCardReader = new ICCardHelper(this, networkManager);
            icCardReader.setListener(callback);
        }
        else
        {
            tsmClient = new SeManager(getApplicationContext());
            tsmClient.setListener(callback);
        }
        showLoadingWithColor(-1);
        startLoading();
    }
}
