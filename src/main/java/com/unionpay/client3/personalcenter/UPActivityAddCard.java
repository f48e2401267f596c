/*
 * Lets the user enter a card number, fetches the server's rules for it and hands them to
 * UPActivityBalanceRules. onCreate reads which_activity and card_type from the launching intent
 * and wires the number field, submit button, scan button and tip area. onLoaded shows a progress
 * dialog and sends request 22 with the entered number. A reply to 22, or a reply to 23 whose
 * sup_balance is "1", fills the rules list and opens the rules screen with request code 101. When
 * that screen returns RESULT_OK, this activity passes the result on and finishes.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPDataRules;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemPan;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityAddCard extends UPActivityBase
{
    UPItemPan panItem;

    UPButton submitButton;

    private InputListener panListener = new AddCardPanListener(this);
    private RelativeLayout tipLayout;
    /**
     * The which_activity extra, 0 when the intent lacks it. A value of 3 changes the activity type
     * and page name and shows the scan button; 0 shows the tip area.
     */
    int whichActivity;
    /**
     * The card_type extra, null when the intent lacks it; it is passed as is into the debit
     * support request.
     */
    String cardType;

    private void queryRules(String pan)
    {
        requestData(22, UPMessageFactory.cardRulesRequest(pan));
    }

    /**
     * Reused across replies and cleared rather than reallocated, so a second reply replaces the
     * earlier rules instead of appending to them.
     */
    private ArrayList<UPDataRules> rules;
    @Override
    protected final void onRequestSuccess(NetRequest request, String result) {
        try {
            JSONObject resp = parseResponse(request, result);
            if (resp == null)
                return;

            // Replies for which parseResponse yields null are dropped above; the rest are routed
            // by request code, and any other code is ignored.
            switch (request.getRequestCode())
            {
            case 22:
                dismissDialog();
                openRules(resp);
                break;

            case 23:
                dismissDialog();
                // getString throws JSONException when sup_balance is missing, which lands in the
                // catch below and reports key 10003.
                String support = resp.getString("sup_balance");
                if ("1".equals(support)) {
                    openRules(resp);
                } else {
                    showToastMessage(StringResources.get("debit_balance_not_support"));
                }
                break;
            }
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
            requestWithKey(request, "10003");
        }
    }

    private void openRules(JSONObject resp)
            throws JSONException
    {
        if (rules == null)
            rules = new ArrayList<UPDataRules>();
        else
            rules.clear();
        // Each array element is read as a string and parsed on its own; a missing rules array
        // throws, and the caller's catch then reports 10003.
        JSONArray rulesResp = resp.getJSONArray("rules");
        for (int i = 0; i < rulesResp.length(); i++)
            rules.add(UPDataRules.fromJson(rulesResp.getString(i)));

        Intent rule = new Intent(this, UPActivityBalanceRules.class);
        rule.putExtra("pan", panItem.getPan());
        rule.putExtra("rules", rules);
        rule.putExtra("which_activity", whichActivity);
        // Request code 101 links the result to onActivityResult, which finishes this screen only
        // on RESULT_OK.
        startActivityForResult(rule, 101);
    }

    // Asks the server whether balance queries are supported for the card number.
    static void checkDebitSupport(UPActivityAddCard activity, String pan)
    {
        // Sent as request 23 carrying the card number; its reply comes back through
        // onRequestSuccess the same way as request 22.
        String message = UPMessageFactory.debitSupportRequest(pan, activity.cardType);
        activity.sendRequest(new NetRequest(23, pan), AppConfig.serverUrl, "POST", "2", message);
    }

    static void requestRules(UPActivityAddCard activity, String pan)
    {
        activity.queryRules(pan);
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String key, String msg)
    {
        super.handleResponseCode(request, key, msg);
        // The base class handles the error first; requests 22 and 23 also close the progress
        // dialog opened for them.
        switch (request.getRequestCode())
        {
        case 22:
        case 23:
            dismissDialog();
            break;
        }
    }

    @Override
    public final int getActivityType()
    {
        // Example: which_activity 3 gives 2; 0, 1 or any other value gives 1.
        return 3 == whichActivity ? 2 : 1;
    }

    @Override
    protected final void onLoaded()
    {
        super.onLoaded();
        showMessageDialog(StringResources.get("tip_processing"));
        queryRules(panItem.getPan());
    }

    @Override
    protected final void goBack()
    {
        super.goBack();
        // "input_method" is the service name for InputMethodManager; flag 2 is HIDE_NOT_ALWAYS, so
        // a keyboard that was opened with SHOW_FORCED stays up.
        InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
        // getCurrentFocus() returns null when no view has focus, and the keyboard is then left
        // alone.
        View focus = getCurrentFocus();
        if (focus != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
    }

    @Override
    protected final String getPageName()
    {
        return 3 == whichActivity ? "AddDebitCardView" : "AddBankCard";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) from the rules screen closes this one, and a cancel leaves the entry
        // form open. Request code 4 sets result 4 but keeps this activity open.
        if (101 == requestCode) {
            if (-1 == resultCode) {
                setResult(resultCode);
                finish();
            }
        } else if (4 == requestCode) {
            setResult(4);
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(2130903042);
        setTitleText(StringResources.get("title_bind_card"));
        setLeftText(StringResources.get("btn_back"));

        this.whichActivity = getIntent().getIntExtra("which_activity", 0);
        this.cardType = getIntent().getStringExtra("card_type");
        this.panItem = ((UPItemPan)findViewById(2131165213));
        this.panItem.setTipText(StringResources.get("tip_remind_card_num"));
        this.panItem.addListener(this.panListener);
        this.submitButton = ((UPButton)findViewById(2131165215));
        this.submitButton.setEnabled(false);
        this.submitButton.setOnClickListener(new AddCardSubmitClickListener(this));

        View buttonScan = findViewById(2131165214);
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. The scan button appears only when
        // which_activity is 3, and the tip area only when it is 0, which is also the value when
        // the extra is missing.
        if (3 == this.whichActivity) {
            buttonScan.setVisibility(0);
            buttonScan.setOnClickListener(new AddCardScanClickListener(this));
        } else {
            buttonScan.setVisibility(8);
        }

        this.tipLayout = ((RelativeLayout)findViewById(2131165216));
        if (this.whichActivity == 0) {
            this.tipLayout.setVisibility(0);
            this.tipLayout.setOnClickListener(new AddCardTipClickListener(this));
        } else {
            this.tipLayout.setVisibility(8);
        }
    }

}
