/*
 * A web-based screen for QR payment that offers one button, whose action depends on the cardType
 * extra. The extra becomes the button's tag and picks its label. Clicking dispatches on the tag to
 * start a card check, a transfer card check, a request for the user's cards, or mobile
 * verification. The card-list response (121) opens either a chooser over those cards or the card
 * check. When a child started with a listed request code returns RESULT_OK, this screen finishes
 * with RESULT_OK.
 */
package com.unionpay.activity.selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.paypassword.verify.UPActivityCheckCard;
import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.activity.paypassword.verify.UPActivityVerifyMobile;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPayQrCardInfo;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPPayQrCardListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UPActivityQRBind extends UPActivityWeb {

    /**
     * True for cardType 3 or 4; it selects the same-name binding type when the check-card screen
     * opens.
     */
    Boolean sameNameCard = false;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_web_qr;
    }

    /**
     * Success from a child screen is passed on to this screen's caller and the screen closes;
     * other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 108:
        case 112:
        case 113:
        case 123:
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            break;
        default:
            break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the cardType extra set in onCreate.
            int tag = (Integer) v.getTag();
            switch (tag) {
            // Tags 3 and 4 call navigateToModule and then continue into the 0/1 branch, so they
            // also open the card check.
            case 3:
            case 4:
            	navigateToModule("bindCard", "byFukuan ");
            case 0:
            case 1:
                Intent intent = new Intent(UPActivityQRBind.this, UPActivityCheckCard.class);
                intent.putExtra("type", sameNameCard ? UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD
                        : UPActivityCardRules.BindCardType.ADD);
                startActivityForResult(intent, 108);
                break;

            case 2:
                // The result of callDelegate is cast to Boolean, and the transfer check starts
                // only when it is true.
                if ((Boolean) callDelegate(1, 1)) {
                	navigateToModule("bindCard", "byShoukuan");
                    Intent intentTransfer = new Intent(UPActivityQRBind.this, UPActivityCheckCard.class);
                    intentTransfer.putExtra("type", UPActivityCardRules.BindCardType.TRANSFER);
                    startActivityForResult(intentTransfer, 112);
                }
                break;

            case 5:
                // The progress dialog stays up until response 121 or its failure path dismisses
                // it.
                showProgressDialog(LocalStrings.getString("tip_processing"));
                UPRequest request = new UPRequest<UPWalletReqParam>("card.codePayAuthUserCardLists",
                		new UPWalletReqParam());
                sendWalletRequestWithId(new UPID(121), AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
                        request);
                break;

            case 6:
                Intent intent3 = new Intent(UPActivityQRBind.this, UPActivityVerifyMobile.class);
                intent3.putExtra("title", LocalStrings.getString("title_verify_mobile"));
                intent3.putExtra("tellType", 1);
                startActivity(intent3);
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, which gives the add-card type and the "add now" label.
        int cardType = getIntent().getIntExtra("cardType", 0);
        UPButton noCardBtn = (UPButton) findViewById(R.id.no_card_btn);
        noCardBtn.setTag(cardType);
        if (cardType == 3 || cardType == 4) {
            sameNameCard = true;
        }
        if (cardType == 5) {
            noCardBtn.setText(LocalStrings.getString("btn_goto_setting"));
        } else if (cardType == 6) {
            noCardBtn.setText(LocalStrings.getString("btn_goto_check"));
        } else {
            noCardBtn.setText(LocalStrings.getString("btn_add_now"));
        }
        noCardBtn.setOnClickListener(clickListener);
    }

    /**
     * A non-empty card list is copied into an ArrayList and opens the chooser; an empty or missing
     * list opens the card check directly, and both use request 108.
     */
    @Override
    protected final void onRequestResult(UPID uid, String resp) {
        super.onRequestResult(uid, resp);

        switch (uid.getID()) {
        case 121:
            UPPayQrCardListRespParam inputParam = sendRequestSync(uid,
                    resp,
                    UPPayQrCardListRespParam.class);
            if (inputParam != null) {
                dismissDialogs();
                UPPayQrCardInfo[] inputCards = inputParam.getCardList();
                if (inputCards != null && inputCards.length != 0) {
                    List<UPPayQrCardInfo> cardList = new ArrayList<UPPayQrCardInfo>();
                    for (UPPayQrCardInfo upPayQrCardInfo : inputCards) {
                        cardList.add(upPayQrCardInfo);
                    }
                    if (cardList.size() != 0) {
                        Intent intent = new Intent(this, UPActivityChooseExistCard.class);
                        intent.putExtra("type", UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD);
                        // The ArrayList is cast to Serializable so the whole list travels as one
                        // extra.
                        intent.putExtra("card_infos", (Serializable)cardList);
                        startActivityForResult(intent, 108);
                        return;
                    }
                }
                Intent intent = new Intent(this, UPActivityCheckCard.class);
                intent.putExtra("type", UPActivityCardRules.BindCardType.BIND_SAME_NAME_CARD);
                startActivityForResult(intent, 108);
            }
            break;
        default:
            break;
        }
    }

    /**
     * On failure of request 121 the progress dialog is closed.
     */
    @Override
    protected final void onNavigateByAction(UPID uid, String code, String resp) {
        super.onNavigateByAction(uid, code, resp);
        switch (uid.getID()) {
        case 121:
            dismissDialogs();
            
            break;
            default:
            	break;
        }
    }
}
