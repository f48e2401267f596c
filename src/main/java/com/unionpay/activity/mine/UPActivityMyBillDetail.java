/*
 * Shows the detail of one bill, passed in the intent as a serialized UPMyBillInfo together with a
 * state flag. onCreate shows a loading view and calls onCancel2, which renders USED and EXPIRED
 * bills at once. For the two unused states, onCancel2 first requests bill.billCardList as request
 * 73, and the reply's bank list decides whether the add-card prompt appears. A failure shows the
 * load-fail view, while a retry or a successful return from the add-card screen (request code 108)
 * repeats the request. applyFlagState picks the layout for the flag, and onScanPhoto fills the
 * shared picture, name, type icon, explanation and date fields.
 */
package com.unionpay.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPMyBillInfo;
import com.unionpay.network.model.req.UPBillCardListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPBillCardListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public class UPActivityMyBillDetail extends UPActivityBase {

    private UPButton addCardButton;
    private UPButton moreDetailButton;
    private UPTextView transMoneyText;
    private UPTextView addBankText;
    private UPTextView beginDateText;
    private UPTextView billNameText;
    private UPTextView ruleText;
    private UPTextView explainText;
    private UPUrlImageView billIconImage;
    private ImageView billTypeImage;
    private View effectImage;
    private ImageView seckillImage;
    private View noEffectLayout;
    /**
     * Taken from the flag extra in onCreate; applyFlagState and onScanPhoto switch on it, which
     * requires a non-null value.
     */
    private UPActivityMyBillDetail$MyBillDetailFlag billFlag;
    private View contentView;
    private View iconsLayout;
    /**
     * Set once in onCreate from the extra key; every render and request reads it, so it must be
     * present.
     */
    UPMyBillInfo billInfo;

    @Override
    protected final String getPageName() {
        return "MyDownloadDetailView";
    }

    @Override
    protected final void onRequestResult(UPID upid, String result) {
        super.onRequestResult(upid, result);
        switch (upid.getID()) {
            case 73:
                UPBillCardListRespParam billCardListRespParam = sendRequestSync(upid, result, UPBillCardListRespParam.class);
                if (billCardListRespParam != null) {
                    // The second argument is true when the bank list is empty: zero banks shows
                    // the add-bank text and button, while two banks hides them.
                    applyFlagState(billFlag, billCardListRespParam.getBank().size() == 0);
                }

                break;

        }
    }

    /**
     * Retrying repeats the whole load, including request 73 for unused bills.
     */
    @Override
    protected final void onRetry() {
        super.onRetry();
        onCancel2();
    }

    @Override
    protected final void onNavigateByAction(UPID upid, String action, String arg) {
        super.onNavigateByAction(upid, action, arg);
        switch (upid.getID()) {
            // A failure of request 73 shows the default load-fail view instead of the bill.
            case 73:
                showLoadFailDefault();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_detail);
        setTitleText(LocalStrings.getString("title_detail"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        billIconImage = findViewById(R.id.billIconImageView);
        billNameText = findViewById(R.id.billNameTextView);
        billTypeImage = findViewById(R.id.billTypeImageView);
        seckillImage = findViewById(R.id.billKillImageView);
        ruleText = findViewById(R.id.billRuleTextView);
        beginDateText = findViewById(R.id.billBeginDateTextView);
        explainText = findViewById(R.id.explainTextView);
        addCardButton = findViewById(R.id.addCardButton);
        moreDetailButton = findViewById(R.id.moreDetailButton);
        transMoneyText = findViewById(R.id.billTransmoneyTextView);
        addBankText = findViewById(R.id.addBankTextView);
        noEffectLayout = findViewById(R.id.noEffectLayout);
        contentView = findViewById(R.id.view_content);
        iconsLayout = findViewById(R.id.iconsLayout);
        effectImage = findViewById(R.id.billEffectImageView);
        addCardButton.setOnClickListener(new BillAddCardClickListener(this));
        moreDetailButton.setOnClickListener(new BillMoreDetailClickListener(this));
        // The caller must set both extras; the loading view stays until applyFlagState calls
        // showContent.
        billFlag = (UPActivityMyBillDetail$MyBillDetailFlag) getIntent().getSerializableExtra("flag");
        billInfo = (UPMyBillInfo) getIntent().getSerializableExtra("extra");
        showLoadingWithColor(Color.WHITE);
        onCancel2();
    }

    /**
     * Records two tracking events, then opens the add-card screen in ADD mode; onActivityResult
     * matches request code 108 to refresh the card list.
     */
    static void openAddCard(UPActivityMyBillDetail detail) {
        detail.trackEventSimple("mycard_add", (String[]) null, (Object[]) null);
        detail.trackEventSimple("bankcard_link", (String[]) null, (Object[]) null);
        Intent intent = new Intent(detail, UPActivityAddCard.class);
        intent.putExtra("type", UPActivityCardRules.BindCardType.ADD);
        detail.startActivityForResult(intent, 108);
    }

    /**
     * Opens the web page for this bill, with a URL that billInfo builds from the current city code
     * and the bill's download count, validity, used count and original price.
     */
    static void openMoreDetail(UPActivityMyBillDetail detail) {
        Intent intent = new Intent(detail,
                UPActivityWeb.class);
        intent.putExtra("url", detail.billInfo.getDetailUrl(LocationHelper.getInstance(detail).getCityCode(),
                detail.billInfo.getDownloadNum(), detail.billInfo.getEffectiveIn(),
                detail.billInfo.getUsedNum(), detail.billInfo.getOriginPrice()));
        detail.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                // Only a RESULT_OK return reloads, since a newly bound card can change whether the
                // add-card prompt is shown.
                if (Activity.RESULT_OK == resultCode) {
                    onCancel2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the layout for one state after the loading view is replaced by content; the boolean
     * only matters for the two unused states.
     */
    private void applyFlagState(UPActivityMyBillDetail$MyBillDetailFlag flag, boolean hasUpbank) {
        showContent();
        switch (flag) {
            case UNUSED_EFFECT:
                showUnusedEffect(hasUpbank);
                break;
            case UNUSED_NO_EFFECT:
                // An unused bill that is not yet effective still gets the effective layout when it
                // is an e-ticket.
                if (billInfo.isETicket()) {
                    showUnusedEffect(hasUpbank);
                    break;
                }
                onScanPhoto();
                contentView.setVisibility(View.VISIBLE);
                effectImage.setVisibility(View.VISIBLE);
                noEffectLayout.setVisibility(View.VISIBLE);
                // The mask is set after onScanPhoto because that call resets it to transparent;
                // the reverse order would leave the picture unmasked.
                billIconImage.setMaskColor(getResources().getColor(R.color.mask));
                setAddCardVisible(hasUpbank);
                break;
            case USED:
                onScanPhoto();
                effectImage.setVisibility(View.GONE);
                noEffectLayout.setVisibility(View.GONE);
                // Used bills show the transaction amount, formatted from the original price, and
                // hide the card prompt and the content area.
                transMoneyText.setVisibility(View.VISIBLE);
                transMoneyText.setText(String.format(LocalStrings.getString("text_transaction_money"),
                        billInfo.getOriginPrice()));
                iconsLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                seckillImage.setVisibility(View.GONE);
                break;
            case EXPIRED:
                // Expired bills keep the icons row but show neither an amount nor the content
                // area.
                onScanPhoto();
                effectImage.setVisibility(View.GONE);
                noEffectLayout.setVisibility(View.GONE);
                transMoneyText.setVisibility(View.GONE);
                iconsLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                seckillImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Also hides the transaction amount and shows the icons row, so it suits only the unused
     * states that call it.
     */
    private void setAddCardVisible(boolean hasUpBank) {
        transMoneyText.setVisibility(View.GONE);
        iconsLayout.setVisibility(View.VISIBLE);
        if (hasUpBank) {
            addBankText.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.VISIBLE);
        } else {
            addBankText.setVisibility(View.GONE);
            addCardButton.setVisibility(View.GONE);
        }
    }

    private void showUnusedEffect(boolean hasUpBank) {
        onScanPhoto();
        contentView.setVisibility(View.VISIBLE);
        effectImage.setVisibility(View.GONE);
        noEffectLayout.setVisibility(View.GONE);
        billIconImage.setMaskColor(getResources().getColor(R.color.transparent));
        setAddCardVisible(hasUpBank);
    }

    /**
     * USED and EXPIRED bills need no card list and render at once; the true passed along has no
     * effect in those branches.
     */
    private void onCancel2() {
        if (billFlag == UPActivityMyBillDetail$MyBillDetailFlag.USED
                || billFlag == UPActivityMyBillDetail$MyBillDetailFlag.EXPIRED) {
            applyFlagState(billFlag, true);
            return;
        }
        String billId = billInfo.getBillId();
        UPBillCardListReqParam param = new UPBillCardListReqParam();
        // The user id comes from dataEngine's user info without a check, so this path expects a
        // logged-in user.
        param.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID());
        param.setBillId(billId);
        // The reply comes back as request 73, either to onRequestResult or to onNavigateByAction.
        sendWalletRequestWithId(new UPID(73), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
                new UPRequest("bill.billCardList", param));
    }

    /**
     * Fills the fields shared by every state and resets the picture mask to transparent, which
     * callers may then override.
     */
    private void onScanPhoto() {
        // The picture path goes through checkAdditionalUrl and is appended to the wallet server
        // URL, with default_image as the placeholder.
        billIconImage.loadImage(AppConfig.walletServerUrl + UPUtils.checkAdditionalUrl(billInfo.getBillPicPath()),
                R.drawable.default_image, ImageView.ScaleType.FIT_XY);
        billIconImage.setMaskColor(getResources().getColor(R.color.transparent));
        // E-tickets show the ticket name and leave ruleText untouched; other bills show the brand
        // name and activity text, with a rebate or coupon icon.
        if (billInfo.isETicket()) {
            billTypeImage.setImageResource(R.drawable.icon_bill_state_ticket_small);
            billNameText.setText(billInfo.getTicketNm());
        } else {
            if (billInfo.isRebateTicket()) {
                billTypeImage.setImageResource(R.drawable.icon_bill_state_rebate_small);
            } else {
                billTypeImage.setImageResource(R.drawable.icon_bill_state_coupon_small);
            }
            billNameText.setText(billInfo.getBrandNm());
            ruleText.setText(billInfo.getActivityDesc());
        }
        if (billInfo.getIsSeckill()) {
            seckillImage.setVisibility(View.VISIBLE);
        } else {
            seckillImage.setVisibility(View.GONE);
        }
        // Without a restriction text, the explanation falls back to the activity description
        // inserted into the text_bill_restrictdesc template.
        if (TextUtils.isEmpty(billInfo.getBillRestrictDesc())) {
            explainText.setText(String.format(LocalStrings.getString("text_bill_restrictdesc"),
                    billInfo.getActivityDesc()));
        } else {
            explainText.setText(billInfo.getBillRestrictDesc());
        }

        String dateInfo = "";
        // Each state picks its own date line: unused bills show begin and end dates in
        // text_validity, used bills show the use time, and expired bills show the end date.
        switch (billFlag) {
            case UNUSED_EFFECT:
            case UNUSED_NO_EFFECT:
                String beginDate = UPUtils
                        .formatDate(LocalStrings.getString("format_coupon_download_date_source"),
                                LocalStrings.getString("format_bill_detail_unused"),
                                billInfo.getBillBeginDt());
                String endDate = UPUtils
                        .formatDate(LocalStrings.getString("format_coupon_download_date_source"),
                                LocalStrings.getString("format_bill_detail_unused"),
                                billInfo.getBillEndDt());
                dateInfo = String.format(LocalStrings.getString("text_validity"), beginDate,
                        endDate);
                break;
            // The use time is converted with a different pair of format strings than the begin and
            // end dates.
            case USED:
                String useDate = UPUtils
                        .formatDate(LocalStrings.getString("label_yyyyMMddHHmmss"),
                                LocalStrings.getString("label_yyyy-MM-dd HH:mm:ss"),
                                billInfo.getUseDateTime());
                dateInfo = String.format(LocalStrings.getString("text_used_date"), useDate);
                break;
            case EXPIRED:
                String expireDt = UPUtils
                        .formatDate(LocalStrings.getString("format_coupon_download_date_source"),
                                LocalStrings.getString("format_coupon_download_date_dest"),
                                billInfo.getBillEndDt());
                dateInfo = String.format(LocalStrings.getString("text_expire"), expireDt);
                break;
        }
        beginDateText.setVisibility(View.VISIBLE);
        beginDateText.setText(dateInfo);
    }

}
