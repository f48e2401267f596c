/*
 * Adapts the inherited add-card screen for adding a card under real-name authentication. onCreate
 * presets the pan, defaults the bind type, sets the title and texts, and wires a scan button that
 * opens the card-number scanner. When request 123 returns its business-support answer, a first
 * flag of "1" opens the card authentication screen. Otherwise cardSource decides: 0 gives a plain
 * notice, 3 calls onCancel2, and any other value shows a dialog. Cancelling that dialog, handled
 * in onCancelled, offers the user's saved cards that support real-name authentication.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.resp.UPCardbussSupportRespParam;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Name: UPActivityAddAuthCard <br>
 * Description: 实名继承添加银行卡<br>
 */
public class UPActivityAddAuthCard extends UPActivityAddCard {

    /**
     * PAN supplied by the caller; when present it prefills the card field.
     */
    private String pan;

    @Override
    protected final void onRequestResult(UPID upid, String strResult) {
        // Only request 123 is handled here; all other results go to the parent screen.
        switch (upid.getID()) {
        case 123: {
            dismissDialogs();
            UPCardbussSupportRespParam cardbussSupportRespParam = sendRequestSync(
                    upid, strResult, UPCardbussSupportRespParam.class);
            // The response, its info array and the first entry's support array must all be
            // non-null and non-empty; otherwise the method only closes dialogs and the user stays
            // on this screen.
            if (cardbussSupportRespParam != null
                    && cardbussSupportRespParam.getBussSupportInfo() != null
                    && cardbussSupportRespParam.getBussSupportInfo().length > 0
                    && cardbussSupportRespParam.getBussSupportInfo()[0]
                            .getBussSupport() != null
                    && cardbussSupportRespParam.getBussSupportInfo()[0]
                            .getBussSupport().length > 0) {
                if ("1".equals(cardbussSupportRespParam.getBussSupportInfo()[0]
                        .getBussSupport()[0])) {// 支持实名
                    Intent intent = new Intent(this,
                            UPActivityCardAuth.class);
                    // The card number comes from onScanPhoto(), and the authentication screen
                    // reports back under request code 108, the same code the scanner uses.
                    intent.putExtra("pan", onScanPhoto().getCardNumber());
                    intent.putExtra("type", getBindCardType());
                    intent.putExtra("cardSource", cardSource);

                    startActivityForResult(intent, 108);
                } else if(cardSource==0){
                    UPDialogParams param = new UPDialogBuilder()
                    .setDialogType(
                            DialogType.MESSAGE)
                    .setTitle(LocalStrings.getString("tip"))
                    .setMessage(
                            LocalStrings
                                    .getString("auth_dlog_onlyauth_nosupport"))
                    .setNegativeText(
                            LocalStrings.getString("dialog_ok"))
                    .getParams();
            showDialog(new UPID(70), false,
                    param);
                }
                else if(3 == cardSource){
                    onCancel2();
                }
                else {
                    // Any other cardSource gets dialog 66 with two choices; its cancel path
                    // continues in onCancelled.
                    UPDialogParams param = new UPDialogBuilder()
                            .setDialogType(
                                    DialogType.MESSAGE)
                            .setTitle(LocalStrings.getString("tip"))
                            .setMessage(
                                    LocalStrings
                                            .getString("auth_dlog_nosupport"))
                            .setPositiveText(
                                    LocalStrings.getString("add_card_paytitle"))
                            .setNegativeText(
                                    LocalStrings.getString("auth_dlog_incard"))
                            .getParams();

                    showDialog(new UPID(66), false, param);
                }
            }
            break;
        }
        default:
            super.onRequestResult(upid, strResult);
            break;
        }
    }

    @Override
    public final void onCancelled(UPID upid) {
        // The parent runs first, so its handling applies to every dialog id before the case below.
        super.onCancelled(upid);
        switch (upid.getID()) {
        case 66: {
            ArrayList<UPCardInfo> cards = CardDataHolder.getInstance()
                    .getCards();

            // With no saved cards the field is cleared so the user can enter a different card.
            if (cards == null || cards.size() == 0) {
                this.dismissDialogs();
                panItem.setValue("");
            } else {
                this.dismissDialogs();
                List<UPCardInfo> cardInfos = new ArrayList<UPCardInfo>();
                // Only cards whose isSupRealAuth is true are offered; e.g. three saved cards with
                // one supporting gives a chooser listing one card.
                for (UPCardInfo info : cards) {
                    if (info.isSupRealAuth())
                        cardInfos.add(info);
                }
                // If none of the saved cards qualify, the field is cleared and no chooser opens.
                if (cardInfos.size() == 0) {
                    panItem.setValue("");
                    return;
                }
                Intent intent = new Intent(this,
                        UPActivityChooseExistCard.class);
                intent.putExtra("type", UPActivityCardRules.BindCardType.AUTHENTICATION);
                intent.putExtra("card_infos", (Serializable) cardInfos);
                startActivityForResult(intent,
                        123);
            }
            break;
        }

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRightButtons();
        Intent intent = this.getIntent();
        pan = intent.getStringExtra("pan");
        // A missing bind type defaults to authentication, which also selects the authentication
        // title below.
        if(this.getBindCardType()==null){
            this.setBindCardType(UPActivityCardRules.BindCardType.AUTHENTICATION);
        }
        if (this.getBindCardType() == UPActivityCardRules.BindCardType.AUTHENTICATION) {
            this.setTitleText(LocalStrings.getString("auth_activity_title"));
        } else {
            this.setTitleText(LocalStrings.getString("btn_add_card"));
        }
        topTextView.setText(LocalStrings.getString("addauth_card_text"));
        htmlTextView.setText(LocalStrings.getString("add_auth_html_text"));
        htmlTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onTitleRightClick();
            }
        });
        // A preset PAN enables the add button at once, without any typing.
        if (pan != null) {
            panItem.setValue(pan);
            addButton.setEnabled(true);
        }
        panItem.setScanClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UPActivityAddAuthCard.this,
                        UPActivityScanCardNumber.class);
                intent.putExtra("cardSource", cardSource);
                intent.putExtra("type", UPActivityAddAuthCard.this.bindCardType);
                // The scanner receives cardSource, the bind type and certStat "0", and its result
                // returns under request code 108.
                intent.putExtra("certStat", "0");
                startActivityForResult(intent, 108);
            }
        });
    }

}
