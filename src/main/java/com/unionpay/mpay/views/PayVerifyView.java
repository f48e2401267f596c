/*
 * Payment confirmation screen: header items, then either a card list with an input form or a
 * read-only placeholder, then agreement and notice links and one action button. Every network
 * reply arrives in handleResponse and is routed by the state field: 1 card switch, 2 SMS code, 3
 * pay, 4 result query, 5 transaction. Card reads and the transaction run on background threads
 * (TransactionThread, QueryRunnable) that post Bundles to handler, so handleMessage links them
 * into the request flow. The pay path is card read, pay request, repeated queries, then the
 * transaction, ending at page 8 on code "0000".
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mpay.utils.JsonHelper;
import com.unionpay.mpay.utils.QuoteStripper;
import com.unionpay.mpay.widgets.ItemWidget;
import com.unionpay.mpay.widgets.TitleBar;
import com.unionpay.mpaykit.upview.FormListener;
import com.unionpay.mpaykit.upview.FormView;
import com.unionpay.mpaykit.upview.ValidationResult;
import com.unionpay.mpaykit.upview.listview.CardListListener;
import com.unionpay.mpaykit.upview.listview.CardListView;
import com.unionpay.mpaykit.uputils.ResponseParser;
import com.unionpay.mpaykit.upwidget.AgreementView;
import com.unionpay.mpaykit.upwidget.LinkView;
import com.unionpay.pboctransaction.model.TransInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayVerifyView extends BaseView implements Handler.Callback, FormListener, CardListListener {
    /**
     * Which request is outstanding; handleResponse branches on it: 0 none, 1 card switch, 2 SMS, 3
     * pay, 4 query, 5 transaction.
     */
    private int state = 0;
    /**
     * Form for the selected card; it stays null when there are no cards, so code touching it must
     * check for null or run only with cards present.
     */
    FormView cardView = null;
    private View.OnClickListener payListener = null;
    private View.OnClickListener retryListener = null;
    private TextView actionButton = null;
    CardListView cardList = null;
    LinearLayout listContainer = null;
    /**
     * selectedIndex is the card being shown; lastIndex keeps the previous one so a failed switch
     * can be rolled back.
     */
    private int selectedIndex = 0;
    private int lastIndex = 0;
    /**
     * Remaining result queries; reset to 5 by the pay reply and lowered by each requestQuery, so
     * one payment gets at most five queries.
     */
    private int retryCount = 5;
    AgreementView protocolView = null;
    /**
     * Taken from the pay reply's "qn" and handed to the transaction in QueryRunnable.
     */
    String queryNumber = null;
    /**
     * Becomes true once a query reports "00"; a later card-read message then skips the pay request
     * and goes straight to the transaction.
     */
    private boolean finished = false;
    /**
     * Built in the constructor with this as callback on the constructing thread's looper, so
     * background threads reach handleMessage there.
     */
    Handler handler = null;
    /**
     * Named values for the first two state codes; the code itself uses the literals.
     */
    public final int STATE_NONE = 0;
    public final int STATE_SELECT = 1;

    PayVerifyView(Context context) {
        super(context);
        this.viewType = 13;
        // Both listeners are built once here; initContent attaches payListener or retryListener
        // depending on whether cards exist.
        this.payListener = new PayClickListener(this);
        this.retryListener = new ReloadClickListener(this);
        setBackgroundColor(-66566);
        init(1);
        this.handler = new Handler(this);
    }

    /**
     * Adds one ItemWidget per JSON entry, skipping entries createWidget returns null for; a null
     * array adds nothing.
     */
    private void addCards(LinearLayout linearLayout, JSONArray jSONArray) {
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject valueAt = (JSONObject) JsonHelper.getValueAt(jSONArray, i);
                ItemWidget item = createWidget(valueAt);
                if (item != null) {
                    linearLayout.addView(item);
                }
            }
        }
    }

    /**
     * Keeps the field and the list's highlighted row in step; used both to apply and to roll back
     * a selection.
     */
    private void setSelectedIndex(int i) {
        this.selectedIndex = i;
        this.cardList.setSelection(i);
    }

    /**
     * True only for a non-null, non-empty card list; it decides the layout and the button's role
     * in initContent.
     */
    private final boolean hasCards() {
        return this.payData.cards != null && this.payData.cards.size() > 0;
    }

    /**
     * Marks the view busy and enters state 5 before starting the transaction thread; its Bundle
     * comes back through handleMessage as message 0.
     */
    private void startTransaction() {
        this.idle = false;
        this.state = 5;
        new Thread(new QueryRunnable(this)).start();
    }

    /**
     * Sends the query built from the pay reply, then spends one retry.
     */
    private void requestQuery() {
        this.state = 4;
        int i = this.retryCount;
        this.requester.request("query", this.payData.queryParams, 3);
        this.retryCount--;
    }

    /**
     * Builds a vertical stack inside the RelativeLayout: header items at the top, the form block
     * below them, the link block below that, and the action button last. Each block gets an id
     * from its hashCode so the next one can be placed below it with rule 3 (BELOW).
     */
    @Override
    protected final void initContent() {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(1);
        linearLayout.setId(linearLayout.hashCode());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = com.unionpay.mpay.global.Dimens.itemMargin;
        // Rule 10 is ALIGN_PARENT_TOP; -1 is the TRUE anchor such rules take.
        layoutParams.addRule(10, -1);
        this.contentLayout.addView(linearLayout, layoutParams);
        addCards(linearLayout, this.payData.headerItems);
        LinearLayout formLayout = new LinearLayout(this.context);
        formLayout.setOrientation(1);
        formLayout.setId(formLayout.hashCode());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams2.addRule(3, linearLayout.getId());
        this.contentLayout.addView(formLayout, layoutParams2);
        // Without cards, a single read-only pan field is shown and cardView stays null.
        if (!hasCards()) {
            try {
                // If parsing or FormView construction throws, the form block stays empty and the
                // rest of the layout still builds.
                JSONArray fields = new JSONArray("[{\"placeholder\" : \"\u94f6\u884c\u5361\u5361\u53f7\",\"name\" : \"pan\",\"value\" : \"\u60a8\u5c1a\u672a\u7ed1\u5b9a\u94f6\u884c\u5361\",\"label\" : \"\",\"type\" : \"pan\",\"readonly\" : \"true\",\"tip\" : \"\"}]");
                formLayout.addView(new FormView(this.context, fields, this.requester.getConfig(), this));
            } catch (Exception e) {
            }
        } else {
            // With cards, the card list sits in listContainer, and cardView, built from
            // payData.inputFields, is placed below it.
            this.listContainer = new LinearLayout(this.context);
            this.listContainer.setOrientation(1);
            this.listContainer.setId(this.listContainer.hashCode());
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams3.addRule(3, linearLayout.getId());
            formLayout.addView(this.listContainer, layoutParams3);
            LinearLayout linearLayout2 = this.listContainer;
            this.cardList = new CardListView(this.context, this.payData, this);
            linearLayout2.addView(this.cardList);
            this.cardView = new FormView(this.context, this.payData.inputFields, this.requester.getConfig(), this);
            this.cardView.setId(this.cardView.hashCode());
            layoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams3.addRule(3, this.listContainer.getId());
            formLayout.addView(this.cardView, layoutParams3);
        }
        LinearLayout linkLayout = new LinearLayout(this.context);
        linkLayout.setOrientation(1);
        linkLayout.setId(linkLayout.hashCode());
        layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams2.addRule(3, formLayout.getId());
        layoutParams2.topMargin = com.unionpay.mpay.global.Dimens.sideMargin;
        int i = com.unionpay.mpay.global.Dimens.sideMargin;
        layoutParams2.leftMargin = i;
        layoutParams2.bottomMargin = i;
        this.contentLayout.addView(linkLayout, layoutParams2);
        // The agreement row appears only with cards and protocol info, which is why
        // PayClickListener treats a null protocolView as agreed.
        if (this.payData.protocolInfo != null && hasCards()) {
            this.protocolView = AgreementView.create(this.context, com.unionpay.mpay.languages.LanguageStrings.instance.agreeLabel);
            LinkView link = LinkView.create(this.context, this.payData.protocolInfo, null);
            String content = link.getContent();
            // Tapping the agreement link shows the link's own text in a dialog.
            link.setOnLinkClickListener(new PromptClickListener(this, content));
            this.protocolView.addLink(link);
            linkLayout.addView(this.protocolView);
        }
        LinkView notice = LinkView.create(this.context, this.payData.noticeInfo, this.drawables.getDrawable(1019));
        // When create gives no link, no notice row is added.
        if (notice != null) {
            String content = notice.getContent();
            notice.setOnLinkClickListener(new NoticeClickListener(this, content));
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams4.topMargin = com.unionpay.mpay.global.Dimens.itemMargin;
            linkLayout.addView(notice, layoutParams4);
        }
        this.actionButton = new TextView(this.context);
        // With cards the button pays and starts enabled only when the form is complete; without
        // cards it returns, calling back() through retryListener.
        if (hasCards()) {
            this.actionButton.setText(com.unionpay.mpay.languages.LanguageStrings.instance.payButtonText);
            this.actionButton.setOnClickListener(this.payListener);
            TextView textView = this.actionButton;
            boolean enabled;
            if (this.cardView == null || this.cardView.isComplete()) {
                enabled = true;
            } else {
                enabled = false;
            }
            textView.setEnabled(enabled);
        } else {
            this.actionButton.setText(com.unionpay.mpay.languages.LanguageStrings.instance.returnButtonText);
            this.actionButton.setOnClickListener(this.retryListener);
            this.actionButton.setEnabled(true);
        }
        this.actionButton.setTextSize(22.0f);
        this.actionButton.setTextColor(-1);
        this.actionButton.setGravity(17);
        this.actionButton.setShadowLayer(1.0f, 0.0f, -2.0f, 1711276032);
        int i2 = com.unionpay.mpay.global.Dimens.buttonHeight;
        Drawable drawable = this.drawables.getDrawable(2009);
        this.actionButton.setBackgroundDrawable(drawable);
        // Full width, fixed buttonHeight, placed below the link block.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-1, i2);
        layoutParams5.addRule(3, linkLayout.getId());
        layoutParams5.topMargin = com.unionpay.mpay.global.Dimens.itemMargin;
        this.contentLayout.addView(this.actionButton, layoutParams5);
    }

    /**
     * When a view becomes GONE (8), the current selection is pushed to the card list again so its
     * highlighted row matches selectedIndex.
     */
    @Override
    public final void onVisibilityChanged(View view) {
        if (view != null && view.getVisibility() == 8) {
            setSelectedIndex(this.selectedIndex);
        }
    }

    /**
     * Called by the form with its send request; valid input goes out as an SMS request, and the
     * reply in state 2 starts the form's timer.
     */
    @Override
    public final void onSendResult(ValidationResult result) {
        this.cardView.hideKeyboard();
        if (!result.isValid()) {
            showMessage(result.text);
        } else {
            this.idle = false;
            this.dialog.showLoading(com.unionpay.mpay.languages.LanguageStrings.instance.loadingText);
            this.requester.submit("sms", result.text);
            this.state = 2;
        }
    }

    /**
     * Single entry for server replies; the meaning of each reply is taken from state, which the
     * sender set when making the request.
     */
    @Override
    public final void handleResponse(JSONObject jSONObject) {
        switch (this.state) {
            case 1:
                closeDialog();
                int code = ResponseParser.parse(this.payData, jSONObject, false);
                // Code 0 means payData now holds the new card's data: keep the selection, refresh
                // the list and swap the form fields. Any other code shows the error and reverts to
                // lastIndex.
                if (code == 0) {
                    setSelectedIndex(this.selectedIndex);
                    this.cardList.refresh();
                    this.cardView.setFields(this.payData.inputFields);
                    return;
                }
                showError(code);
                setSelectedIndex(this.lastIndex);
                return;
            case 2:
                closeDialog();
                this.cardView.startTimer();
                return;
            case 3:
                // The pay reply, with quotes stripped, becomes the query parameters; a null result
                // stops the flow with an error.
                this.queryNumber = JsonHelper.getString(jSONObject, "qn");
                this.payData.queryParams = QuoteStripper.stripQuotes(jSONObject.toString());
                if (this.payData.queryParams == null) {
                    showError(2);
                    return;
                } else {
                    // A fresh pay reply gives the query loop its full five tries.
                    this.retryCount = 5;
                    requestQuery();
                    return;
                }
            case 4:
                String string = JsonHelper.getString(jSONObject, "status");
                // Status "01": query again while retries remain
                if (this.retryCount <= 0 || !string.equalsIgnoreCase("01")) {
                    // Example: retryCount goes from 5 to 4 on the first query, then to 3, 2, 1 and
                    // 0 on each "01"; a "01" seen at 0 falls through to showError(19).
                    if (string.equalsIgnoreCase("00")) {
                        // Success: clear state, copy the result fields onto payData, then run the
                        // transaction.
                        this.finished = true;
                        this.state = 0;
                        this.payData.result = JsonHelper.getJSONArray(jSONObject, "result");
                        this.payData.openUpgradeFlag = JsonHelper.getString(jSONObject, "openupgrade_flag");
                        this.payData.temporaryPayFlag = JsonHelper.getString(jSONObject, "temporary_pay_flag");
                        this.payData.temporaryPayInfo = JsonHelper.getString(jSONObject, "temporary_pay_info");
                        this.payData.frontUrl = JsonHelper.getString(jSONObject, "front_url");
                        this.payData.frontRequest = JsonHelper.getString(jSONObject, "front_request");
                        this.payData.title = JsonHelper.getString(jSONObject, "title");
                        this.payData.successInfo = JsonHelper.getString(jSONObject, "succ_info");
                        startTransaction();
                        return;
                    } else if (string.equalsIgnoreCase("03")) {
                        showMessage("" + JsonHelper.getString(jSONObject, "fail_msg"));
                        return;
                    } else if (this.retryCount <= 0) {
                        showError(19);
                        return;
                    } else {
                        // Any other status while retries remain shows the configured query-failure
                        // message.
                        showAlert(this.payData.queryFailMessage, true);
                        return;
                    }
                } else {
                    requestQuery();
                    return;
                }
            case 5:
                // Page 8 is also where handleMessage goes on a "0000" transaction result.
                switchPage(8);
                return;
            default:
                return;
        }
    }

    @Override
    public final void setButtonEnabled(boolean z) {
        this.actionButton.setEnabled(!z);
    }

    /**
     * Handles errors only for a card switch (state 1), undoing the selection and showing the
     * message; false leaves other states to the caller.
     */
    @Override
    protected final boolean handleError(String str) {
        if (this.state != 1) {
            return false;
        }
        setSelectedIndex(this.lastIndex);
        this.cardList.refresh();
        closeDialog();
        showMessage(str);
        return true;
    }

    @Override
    protected final void initTitle() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        String title = com.unionpay.mpay.languages.LanguageStrings.instance.titleText;
        TitleBar titleBar = new TitleBar(this.context, title);
        layoutParams.addRule(13, -1);
        this.titleLayout.addView(titleBar, layoutParams);
    }

    @Override
    public final void onTextChanged(String str) {
    }

    /**
     * Back first closes the keyboard if the form had it open; only otherwise does it leave,
     * through back() when returnInfo has text or exit() when it is null or empty.
     */
    @Override
    public final void handleBack() {
        if (this.cardView == null || !this.cardView.hideKeyboard()) {
            if (this.payData.returnInfo == null || this.payData.returnInfo.length() <= 0) {
                exit();
            } else {
                back();
            }
        }
    }

    /**
     * Remembers the previous index for rollback, then requests the chosen card's data by its
     * number; the reply is handled in state 1.
     */
    @Override
    public final void onItemSelected(int i) {
        this.lastIndex = this.selectedIndex;
        this.selectedIndex = i;
        String id = ((TransInfo) this.payData.cards.get(i)).getNumber();
        this.idle = false;
        this.state = 1;
        this.dialog.showLoading(com.unionpay.mpay.languages.LanguageStrings.instance.loadingText);
        this.requester.send(RequestBuilder.build("1", id, "1", "2"));
    }

    /**
     * Message 0 carries a transaction or card-read Bundle: "0000" leads to page 8, any other code
     * shows its message. Message 1 means the card read succeeded and continues to the pay request.
     * Every message is reported as handled.
     */
    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 0 && message.obj != null) {
            Bundle bundle = (Bundle) message.obj;
            String string = bundle.getString("action_resp_code");
            String string2 = bundle.getString("action_resp_message");
            if ("0000".equalsIgnoreCase(string)) {
                this.dialog.dismiss();
                switchPage(8);
            } else {
                // Falls back to the default error text when the reply has no message.
                if (string2 == null || TextUtils.isEmpty(string2)) {
                    string2 = com.unionpay.mpay.languages.LanguageStrings.instance.defaultError;
                }
                showAlert(string2, true);
            }
        } else if (message.what == 1) {
            // The form's validated text goes with the pay request as its last argument.
            String value = this.cardView.validate().text;
            this.idle = false;
            // After a "00" query, later card reads skip paying again and retry only the
            // transaction.
            if (!this.finished) {
                this.state = 3;
                this.requester.pay(this.payData.payParams, "2", "yes", value);
            } else {
                startTransaction();
            }
        }
        return true;
    }
}
