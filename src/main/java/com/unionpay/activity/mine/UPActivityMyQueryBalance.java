/*
 * A balance query form for the card passed in under "card_data". onCreate styles the first five
 * rows of inputParent, fills the certificate-type selector and sets it to the first code. It then
 * asks the server, under id 120, which fields to show. The reply is a string of '1' and '0'
 * characters, mapped through elementIndexMap to rows that are made visible. textWatcher9 enables
 * the query button once the visible rows have values. The query click sends the field values and
 * the encrypted PIN under id 121, and shows the returned balance in dialog 44; confirming that
 * dialog closes the screen.
 */
package com.unionpay.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPAccountQueryElementsReqParam;
import com.unionpay.network.model.req.UPAccountQueryReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPAccountQueryElementsRespParam;
import com.unionpay.network.model.resp.UPAccountQueryRespParam;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.text.DecimalFormat;

public class UPActivityMyQueryBalance extends UPActivityBase {

    private static final int[] elementIndexMap = { 3, 4, 1, 2, 0 }; // 字段显示顺序对应接口要素
    // {姓名, 证件类型, 证件号, 手机号码, 密码}
    // 1表示显示;0表示隐藏;

    private static final String[] certTypeNames = {
            LocalStrings.getString("text_identity_type"),
            LocalStrings.getString("text_office_type"),
            LocalStrings.getString("text_passport_type"),
            LocalStrings.getString("text_home_type"),
            LocalStrings.getString("text_taiwan_type"),
            LocalStrings.getString("text_please_type"),
            LocalStrings.getString("text_soldier_type"),
            LocalStrings.getString("text_other_type") }; // 证件类型
    /**
     * These codes line up by index with certTypeNames, so both arrays must keep the same length
     * and order.
     */
    private static final String[] certTypeCodes = { "01", "02", "03", "04",
            "05", "06", "07", "99" };
    private static final String[] fieldLabels = {
            LocalStrings.getString("label_transfer_name"),
            LocalStrings.getString("text_certifIp"),
            LocalStrings.getString("text_identity_type"),
            LocalStrings.getString("text_mobile"),
            LocalStrings.getString("text_balance_pin"), }; // 标签
    /**
     * The selector row and the PIN row have empty hints; the certificate-number placeholder is set
     * separately after the loop.
     */
    private static final String[] fieldHints = {
            LocalStrings.getString("text_name_hint"), "",
            LocalStrings.getString("text_identity_num_hint"),
            LocalStrings.getString("text_mobile_hint"), "", }; // hint

    LinearLayout inputParent;
    /**
     * Holds the first five children of inputParent in layout order, filled in onCreate.
     */
    final UPItemBase[] inputItems = new UPItemBase[5];

    private int fontSize;
    private int padding, smallPadding;
    private int hintColor;
    UPButton queryButton;
    private View queryItem;
    private UPTextView cardNumView;
    UPCardInfo cardInfo;

    /**
     * Builds one selector item per certificate type: the name is both the shown text and the left
     * text, and the value is the matching code.
     */
    private static SelectorItem[] onScanPhoto() {
        SelectorItem[] items = new SelectorItem[certTypeNames.length];
        for (int i = 0; i < certTypeNames.length; i++) {
            SelectorItem selectorItem = new SelectorItem();
            selectorItem.name = certTypeNames[i];
            selectorItem.leftText = certTypeNames[i];
            selectorItem.value = certTypeCodes[i];
            items[i] = selectorItem;
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_query);

        fontSize = getResources().getDimensionPixelSize(R.dimen.font_size_20);
        padding = getResources().getDimensionPixelSize(R.dimen.padding_24);
        smallPadding = getResources().getDimensionPixelSize(R.dimen.padding_22);
        hintColor = getResources().getColor(R.color.edit_text_hint);

        setTitleText(LocalStrings.getString("title_iccard_balance_query"));
        setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));

        inputParent = (LinearLayout) findViewById(R.id.input_parent);
        queryItem = findViewById(R.id.item_query);
        queryItem.setOnClickListener(queryClickListener);
        cardNumView = (UPTextView) findViewById(R.id.item_card_num);

        // 从Intent取出卡信息
        cardInfo = (UPCardInfo) getIntent().getSerializableExtra(
                "card_data");
        // Without card data the screen closes before any request is sent, so later code can use
        // cardInfo without a null check.
        if (cardInfo == null) {
            finish();
            return;
        } else {
            cardNumView.setText(cardInfo.getBankName() + "    "
                    + cardInfo.getCardLastFourNum());
        }
        for (int i = 0; i < inputItems.length; i++) {
            // The layout must have a UPItemDownSelector as child 1 and UPItemTextInput rows at 0,
            // 2, 3 and 4, or the casts below throw ClassCastException.
            UPItemBase item = (UPItemBase) inputParent
                    .getChildAt(i);
            UPEditText edit;
            switch (i) {
            case 1:
                ((UPItemDownSelector) item).setItems(onScanPhoto());
                edit = ((UPItemDownSelector) item).getEditText();
                break;
            default:
                edit = ((UPItemTextInput) item).getEditText();
                break;
            }
            item.getLabel().setTextSize(0, fontSize);
            edit.setTextSize((float) fontSize);
            edit.setEditPadding(smallPadding, 0, 0, 0);
            edit.setHintColor(
                    getResources().getColor(R.color.disableblack));

            item.onStyleChanged(ItemStyle.SQUARE);
            item.setPadding(padding, smallPadding, padding, smallPadding);

            // Each row's edit field shares the same watcher, so any edit re-checks the whole form.
            edit.addTextWatcher(textWatcher9);

            item.setDisplayText(fieldLabels[i]);
            edit.setHint(fieldHints[i]);
            inputItems[i] = item;
        }

        // The certificate-number placeholder is the hint string formatted with the text of row 2's
        // label.
        String sss = String.format(
                LocalStrings.getString("text_identity_num_hint"),
                inputItems[2].getLabel().getText());
        ((UPItemTextInput) inputItems[2]).setPlaceholder(sss);
        // 证件类型默认为01
        ((UPItemDownSelector) inputItems[1]).setValue(certTypeCodes[0]);

        // This button has the same id as queryItem, so the click listener set at 299 is the one
        // that sends the query.
        queryButton = (UPButton) findViewById(R.id.item_query);
        queryButton.setPadding(padding, smallPadding, padding, smallPadding);
        queryButton.setText(LocalStrings.getString("btn_query"));

        onCancel();
        showLoadingWithColor(Color.WHITE);
    }

    /**
     * Asks which fields this card needs, sending the user id and card number under id 120; it is
     * called from onCreate and from onRetry.
     */
    private void onCancel() {
        UPAccountQueryElementsReqParam queryElementsReqParam = new UPAccountQueryElementsReqParam(
                dataEngine.getUserInfo().getChspUserID(), cardInfo.getPan());
        sendEncryptedRequest(new UPID(120),
                UPNetworkRequest.Encrypt.VID, new UPRequest(
                        "account.trans.balance.queryElements",
                        queryElementsReqParam));
    }

    private EditTextWatcher textWatcher9 = new EditTextWatcher() {

        @Override
        public void onTextEdited(UPEditText view, Editable s) {
            // 可见的输入项全部非空时才可查询
            boolean queryEnable = true;
            // Hidden rows are skipped, so only the fields the server asked for can block the
            // button.
            for (int i = 0; i < inputParent.getChildCount(); i++) {
                if (i == 0) {
                    // 第一项不参与检查
                } else {
                    if (inputParent.getChildAt(i).getVisibility() == View.VISIBLE) {
                        // getValue() is cast to String, so every row's value must be a String or
                        // null.
                        if (TextUtils
                                .isEmpty((String) ((UPItemBase) inputParent
                                        .getChildAt(i)).getValue())) {
                            queryEnable = false;
                            break;
                        }
                    }
                }
            }
            queryButton.setEnabled(queryEnable);
            View layout = (View) view.getParent();
            // When the edit belongs to the certificate-type row, a type change forces the number
            // row visible. It also rebuilds that row's placeholder from the typed text; with text
            // X, the placeholder becomes text_identity_num_hint formatted with X.
            if (layout.getId() == R.id.item_certifTp) {
                // 联动事件
                inputItems[2].setVisibility(View.VISIBLE);
                inputItems[2].setDisplayText(LocalStrings
                        .getString("hint_credential_no"));
                String tip = String.format(LocalStrings
                        .getString("text_identity_num_hint"), s
                        .toString());
                ((UPItemTextInput) inputItems[2]).setPlaceholder(tip);
            }
        }

        @Override
        public void onTextChanging(UPEditText view, CharSequence s,
                int start, int before, int count) {

        }

        @Override
        public void onTextChangedAt(UPEditText view, CharSequence s,
                int start, int before, int count) {

        }
    };

    private OnClickListener queryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String pin = (String) inputItems[4].getValue();
            // encryptPwd reads the PIN from the native buffer, so the entered PIN goes there first.
            IJniInterface.clearPwd();
            IJniInterface.appendPwd(pin);
            // The arguments follow the request's constructor order: user id, card number, mobile
            // (row 3), encrypted PIN, certificate type (row 1), certificate number (row 2), name
            // (row 0).
            UPAccountQueryReqParam param = new UPAccountQueryReqParam(
                    dataEngine.getUserInfo().getChspUserID(), cardInfo
                            .getPan(),
                    (String) inputItems[3].getValue(),
                    TextUtils.isEmpty(pin) ? "" : IJniInterface
                            .encryptPwd(cardInfo.getPan()),
                    (String) inputItems[1].getValue(),
                    (String) inputItems[2].getValue(),
                    (String) inputItems[0].getValue());
            sendEncryptedRequest(new UPID(121),
                    UPNetworkRequest.Encrypt.VID,
                    new UPRequest("account.trans.balance.query", param));
            // This progress dialog is closed by dismissDialogs, either on the id 121 reply or on
            // failure.
            showProgressDialog(LocalStrings.getString("tip_loading"));
        }

    };

    @Override
    protected final void onRequestResult(UPID uPID, String pRetMsg) {
        switch (uPID.getID()) {
        case 120:

            // If parsing fails, the method returns early, skipping super.onRequestResult at the
            // end and leaving the loading view up.
            UPAccountQueryElementsRespParam queryElementsRespParam = (UPAccountQueryElementsRespParam) sendRequestSync(
                    uPID, pRetMsg, UPAccountQueryElementsRespParam.class);
            if (queryElementsRespParam != null) {
                // 验证要显示的要素
                String elementsString = queryElementsRespParam
                        .getElement();
                int viewCount = inputParent.getChildCount();
                // The string must have exactly one character per child; any other length leaves
                // every hidden row hidden.
                if (elementsString != null
                        && elementsString.length() == viewCount) {
                    // Character i shows child elementIndexMap[i]. For example, "01100" shows child
                    // 4 for i = 1 and child 1 for i = 2. Characters other than '1' never hide a
                    // row.
                    for (int i = 0; i < elementsString.length(); i++) {
                        char ele = elementsString.charAt(i);
                        if (ele == '1') {
                            inputParent.getChildAt(
                                    elementIndexMap[i]).setVisibility(
                                    View.VISIBLE);
                        }
                    }
                }
                showContent();
            } else {
                return; // 解析失败直接返回
            }
            break;
        case 121:
            UPAccountQueryRespParam queryRespParam = (UPAccountQueryRespParam) sendRequestSync(
                    uPID, pRetMsg, UPAccountQueryRespParam.class);
            if (queryRespParam != null) {
                dismissDialogs();
                // The balance arrives in hundredths: "12345" becomes 123.45 and is shown as
                // "123.45". An unparsable value leaves 0.00.
                double balanceCount = 0.00;
                try {
                    balanceCount = Double.valueOf(queryRespParam
                            .getBalance()) / 100;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String balanceCountString = (new DecimalFormat("0.00"))
                        .format(balanceCount);
                String noticeString = String.format(
                        LocalStrings.getString("text_balance_notice"),
                        balanceCountString);
                UPDialogParams dialogParams = new UPDialogBuilder()
                        .setPositiveText(LocalStrings.getString("btn_ok"))
                        .setMessage(noticeString)
                        .setDialogType(DialogType.MESSAGE).getParams();
                // The dialog's id, 44, is what onConfirmed checks to close the screen once the
                // user confirms.
                showDialog(new UPID(44),
                        false, dialogParams);
            } else {
                return;
            }
            break;
        default:
            break;
        }
        // The superclass sees the result after this handling, but only for replies that parsed.
        super.onRequestResult(uPID, pRetMsg);
    }

    @Override
    protected final void onNavigateByAction(UPID uPID, String action, String actPrms) {
        switch (uPID.getID()) {
        case 120:
            // The load-fail view offers a retry, which reaches onRetry and sends the id 120
            // request again.
            showLoadFailDefault();
            break;
        case 121:
            // A failed query only closes the progress dialog, so the form stays filled in and can
            // be sent again.
            dismissDialogs();
            break;
        default:
            break;
        }
        super.onNavigateByAction(uPID, action, actPrms);
    }

    @Override
    protected final void onTitleLeftClick() {
        super.onTitleLeftClick();
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        onCancel();
    };

    @Override
    public final void onConfirmed(UPID anId) {
        switch (anId.getID()) {
        case 44:
            // Confirming the balance dialog closes the screen; other dialog ids are passed
            // straight to the superclass.
            finish();
            break;
        default:
            break;
        }
        super.onConfirmed(anId);
    }
}
