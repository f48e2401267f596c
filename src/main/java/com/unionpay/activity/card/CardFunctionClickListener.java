/*
 * Dispatches a tap on a card detail function row to the matching action. The CardFunction comes
 * from the view's tag, and an optional extra comes from a second tag keyed by the
 * cell_card_detail_item layout id. Most branches log a tracking event and start another screen,
 * choosing its target and extras by the card's media type: TSM, IC or other. A few branches
 * instead call back into UPActivityCardDetail to run a request or show a dialog or toast. All
 * state read here, such as cardInfo, seAppDetail, pbocCardInfo and dueAmount, lives on the shared
 * activity.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.life.payment.UPActivityCardPayment;
import com.unionpay.activity.life.payment.UPActivityCreditCardHistory;
import com.unionpay.activity.mine.UPActivityAccount;
import com.unionpay.activity.mine.UPActivityMyQueryBalance;
import com.unionpay.base.UPDialog;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPushBizContent;
import com.unionpay.network.model.UPSmsService;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.utils.hce.HceWalletManager;

import java.io.Serializable;
import java.util.Arrays;

final class CardFunctionClickListener implements View.OnClickListener {
    final UPActivityCardDetail activity;

    CardFunctionClickListener(UPActivityCardDetail detail) {
        this.activity = detail;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a CardFunction, because switching on a null enum throws
        // NullPointerException. The extra's type depends on the function: a String for
        // SERVICE_NUMBER and a UPSmsService array for SMS_SERVICE.
        CardFunction function = (CardFunction)view.getTag();
        Object extra = view.getTag(R.layout.cell_card_detail_item);
        Intent intent;
        String num;
        switch(function) {
        case SERVICE_NUMBER:
            // Each function logs with its own serviceKeys index paired with the bank name: 3 here,
            // 4 for card pay, 1 for ATM, 2 for SMS, 0 for records, 6 for bills and 5 for
            // privilege.
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[3],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            num = (String)extra;
            // The number is prefixed with "tel:" and opened with ACTION_DIAL. That fills in the
            // dialer without placing the call.
            Uri uri = Uri.parse("tel:" + num);
            intent = new Intent("android.intent.action.DIAL", uri);
            this.activity.startActivity(intent);
            break;
        case TSM_SET_DEFAULT_CARD:
            // This is the same set-default path as the detail screen's button, except that the
            // popup is closed first.
            this.activity.dismissPopup();
            this.activity.showProgressDialog(LocalStrings.getString(
                    "tip_loading"));
            this.activity.setDefaultCard();
            break;
        case ACCOUNT_INFO:
            // TSM cards pass the SE app's AID and version plus the PBOC card info, so seAppDetail
            // and pbocCardInfo must already be loaded. IC cards pass the card info itself. Other
            // media types do nothing.
            if(UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.activity.cardInfo.
                    getCardMediaType()) {
                intent = new Intent(this.activity, UPActivityAccountInfo.class);
                intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_TSM);
                intent.putExtra("appAid", this.activity.seAppDetail.getAppAid());
                intent.putExtra("appVersion", this.activity.seAppDetail.
                        getAppVersion());
                intent.putExtra("cardinfo", this.activity.pbocCardInfo);
                this.activity.startActivity(intent);
            } else if(UPCardInfoBase.Type.MEDIA_TYPE_IC == this.activity.cardInfo.
                    getCardMediaType()) {
                intent = new Intent(this.activity, UPActivityAccountInfo.class);
                intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_IC);
                intent.putExtra("info", this.activity.cardInfo);
                this.activity.startActivity(intent);
            }
            break;
        case BALANCE_QUERY:
            this.activity.trackEventName("bankdetail_balance_inquiry");
            Intent balanceIntent;
            // Each chip type takes its AID and PAN from a different source. TSM uses seAppDetail
            // and pbocCardInfo, while IC uses the card's own AID and PAN. Any other card opens the
            // account balance screen with the whole card info instead.
            if(UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.activity.cardInfo.
                    getCardMediaType()) {
                balanceIntent = new Intent(this.activity, UPActivityQueryBalance.class);
                balanceIntent.putExtra("type", this.activity.cardInfo.getCardMediaType
                        ());
                balanceIntent.putExtra("appAid", this.activity.seAppDetail.getAppAid
                        ());
                balanceIntent.putExtra("pan", this.activity.pbocCardInfo.getPan());
            } else if(UPCardInfoBase.Type.MEDIA_TYPE_IC == this.activity.cardInfo.
                    getCardMediaType()) {
                balanceIntent = new Intent(this.activity, UPActivityQueryBalance.class);
                balanceIntent.putExtra("type", this.activity.cardInfo.getCardMediaType
                        ());
                balanceIntent.putExtra("appAid", ((UPICCardInfo)this.activity.cardInfo).
                        getAID());
                balanceIntent.putExtra("pan", this.activity.cardInfo.getPan());
            } else {
                balanceIntent = new Intent(this.activity, UPActivityMyQueryBalance.class);
                balanceIntent.putExtra("card_data", this.activity.cardInfo);
            }

            this.activity.startActivity(balanceIntent);
            break;
        case CASH_RECHARGE:
            // Both chip paths start the recharge screen for request code 116, so the result
            // returns to the activity. Other media types have no recharge action.
            if(UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.activity.cardInfo.
                    getCardMediaType()) {
                this.activity.trackEventName("PBOCrecharge_open_from_quickpass");
                intent = new Intent(this.activity, UPActivityECashRecharge.class);
                intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_TSM);
                intent.putExtra("cardinfo", this.activity.seAppDetail);
                this.activity.startActivityForResult(intent, 116);
            } else if(UPCardInfoBase.Type.MEDIA_TYPE_IC == this.activity.cardInfo.
                    getCardMediaType()) {
                this.activity.trackEventName("PBOCrecharge_open_from_Iccard");
                intent = new Intent(this.activity, UPActivityECashRecharge.class);
                intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_IC);
                intent.putExtra("info", this.activity.cardInfo);
                this.activity.startActivityForResult(intent, 116);
            }
            break;
        case CREDIT_CARD_PAY:
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[4],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            // Nothing happens when no repayment app info is available. A dest of "huankuan" opens
            // the card payment screen. Otherwise the credit card history screen opens with a
            // UPPushBizContent carrying the PAN and payment_from_flag 5.
            UPAppInfo appInfo = this.activity.dataEngine.getHuankuanAppInfo();
            if(appInfo != null) {
                if("huankuan".equals(appInfo.getDest())) {
                    intent = new Intent(this.activity, UPActivityCardPayment.class);
                } else {
                    intent = new Intent(this.activity, UPActivityCreditCardHistory.
                            class);
                    UPPushBizContent content = new UPPushBizContent();
                    content.setUserNum(this.activity.cardInfo.getPan());
                    intent.putExtra("d", content);
                    intent.putExtra("payment_from_flag", 5);
                }

                intent.putExtra("pan", this.activity.cardInfo.getPan());
                // The cast requires cardInfo to be a UPCardInfo for this function.
                intent.putExtra("cardType", ((UPCardInfo)this.activity.cardInfo).
                        getCardCode());
                // The amount extra is added only when dueAmount is non-empty; otherwise the target
                // screen receives no amount key.
                if(!TextUtils.isEmpty(this.activity.dueAmount)) {
                    intent.putExtra("amount", this.activity.dueAmount);
                }

                intent.putExtra("current_app", this.activity.dataEngine.getHuankuanAppInfo());
                this.activity.startActivity(intent);
            }
            break;
        case NEARBY_ATM:
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[1],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            intent = new Intent(this.activity, UPActivityGaoDeATM.class);
            intent.putExtra("bank", this.activity.cardInfo.getBankName());
            this.activity.startActivity(intent);
            break;
        case SMS_SERVICE:
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[2],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            intent = new Intent(this.activity, UPActivitySmsService.class);
            // The extra tag is cast to a UPSmsService array, and the list made from it is passed
            // as Serializable to fit putExtra.
            intent.putExtra("smsService", (Serializable)Arrays.asList((
                    UPSmsService[])extra));
            this.activity.startActivity(intent);
            break;
        case TRANS_RECORD:
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[0],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            // Chip cards open the chip record screen with their AID as appId. Other cards go to
            // the account screen with trans_from_flag 2, the PAN and the bank name.
            if(UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.activity.cardInfo.
                    getCardMediaType()) {
                intent = new Intent(this.activity, UPActivityChipCardTransRecord.class);
                intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_TSM);
                intent.putExtra("appId", this.activity.seAppDetail.getAppAid());
                this.activity.startActivity(intent);
            } else if(UPCardInfoBase.Type.MEDIA_TYPE_IC == this.activity.cardInfo.
                    getCardMediaType()) {
                intent = new Intent(this.activity, UPActivityChipCardTransRecord.class);
                intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_IC);
                intent.putExtra("appId", ((UPICCardInfo)this.activity.cardInfo).
                        getAID());
                this.activity.startActivity(intent);
            } else {
                intent = new Intent(this.activity, UPActivityAccount.class);
                intent.putExtra("trans_from_flag", 2);
                intent.putExtra("pan", this.activity.cardInfo.getPan());
                intent.putExtra("bank", this.activity.cardInfo.getBankName());
                this.activity.startActivity(intent);
            }
            break;
        case SH_METRO:
            this.activity.showProgressDialog(LocalStrings.getString(
                    "tip_loading_iccard"));
            this.activity.requestMetroInfo();
            break;
        case CREDIT_CARD_BILLS:
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[6],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            intent = new Intent(this.activity, UPActivityCreditBillList.class);
            intent.putExtra("info", this.activity.cardInfo);
            this.activity.startActivity(intent);
            break;
        case PRIVILEGE:
            this.activity.trackEvent("functionInCardDetail", PayConstants.serviceKeys[5],
                    PayConstants.bankNameKeys,
                    new Object[]{this.activity.cardInfo.getBankName()});
            // A non-empty product ID that is not flagged by isProductInVaild opens the privilege
            // directly by bind ID. Otherwise card products are requested first.
            if(!TextUtils.isEmpty(((UPCardInfo)this.activity.cardInfo).
                    getCardProductID()) && !((UPCardInfo)this.activity.cardInfo).
                    isProductInVaild()) {
                this.activity.openPrivilege(((UPCardInfo)this.activity.cardInfo).getBindID());
            } else {
                this.activity.requestCardProducts();
            }
            break;
        case DELETE_CARD:
            UPDialog.UPDialogParams params;
            // Deletion is refused for IC cards with a one-button message dialog. TSM cards open
            // the apply screen with transElsType 1 for request code 117, but only when seAppDetail
            // is loaded. All other cards get a confirm dialog built around a CouponDialogView.
            if(UPCardInfoBase.Type.MEDIA_TYPE_IC == this.activity.cardInfo.
                    getCardMediaType()) {
                // IC cards cannot be removed here
                params = (new UPDialogBuilder()).setDialogType(
                        UPDialog.UPDialogParams.DialogType.MESSAGE).setMessage(
                        LocalStrings.getString("error_card_del_forbidden")).
                        setPositiveText(LocalStrings.getString("btn_ok")).
                        getParams();
                this.activity.showDialog(new UPID(0), false, params);
            } else if(UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.activity.cardInfo.
                    getCardMediaType()) {
                if(this.activity.seAppDetail != null) {
                    intent = new Intent(this.activity, UPActivityCardApply.class);
                    intent.putExtra("appAid", this.activity.seAppDetail.getAppAid
                            ());
                    intent.putExtra("appVersion", this.activity.seAppDetail.
                            getAppVersion());
                    intent.putExtra("appName", this.activity.seAppDetail.getAppName
                            ());
                    intent.putExtra("default_card", this.activity.isDefaultCard);
                    intent.putExtra("transElsType", 1);
                    this.activity.startActivityForResult(intent, 117);
                }
            } else {
                // billHelper is replaced on every delete tap, so the dialog shown under UPID 10
                // embeds the view created here.
                this.activity.billHelper = new CouponDialogView(this.activity, this.activity);
                params = (new UPDialogBuilder()).setDialogType(
                        UPDialog.UPDialogParams.DialogType.VIEW).setTitle(LocalStrings
                        .getString("tip_del_card_dialog_title")).
                        setCustomView(this.activity.billHelper).setNegativeText(
                        LocalStrings.getString("btn_cancel")).
                        setPositiveText(LocalStrings.getString("btn_ok")).
                        setPadding(new Rect(0, R.dimen.padding_30, 0, 0)).
                        getParams();
                this.activity.showDialog(new UPID(10), false, params);
            }
            break;
        case UNION_PAY_OPEN:
            // Only UPCardInfo instances request auth rules; taps on cards of other classes are
            // ignored.
            if(this.activity.cardInfo instanceof UPCardInfo) {
                UPCardInfo info = (UPCardInfo)this.activity.cardInfo;
                this.activity.requestAuthRules(info.getPan());
            }
            break;
        case AUTH_UPDATE:
            // cardInfo, dataEngine and its user info are each null-checked before the PAN, ID card
            // number and real name are sent.
            if(this.activity.cardInfo != null && this.activity.dataEngine != null && this.
                    activity.dataEngine.getUserInfo() != null) {
                this.activity.requestAuthAdd(this.activity.cardInfo.getPan(), this.activity.dataEngine.getUserInfo().getUserIdcard(),
                        this.activity.dataEngine.getUserInfo().getRealName());
            }
            break;
        case HCE_PAY_APPLY:
            if(this.activity.cardInfo != null) {
                num = this.activity.cardInfo.getPan();
                // The PAN length must lie between 13 and 19 characters, the range used for payment
                // card numbers. A 16-digit PAN passes, while a 12-digit one shows the
                // hce_card_no_error toast.
                if(num.length() >= 13 && num.length() <= 19) {
                    // The checks run in order: first a PAN already stored in HceCardStore, then
                    // eight or more payment cards already held by the wallet client. Each failure
                    // stops with a toast via break. The progress dialog and applyHceRules run only
                    // when both checks pass.
                    if(HceCardStore.getInstance().hasPan(this.activity, num)) {
                        this.activity.showToastWithIconMessage(LocalStrings.
                                getString("hce_card_apply_again"));
                        break;
                    }

                    // The wallet manager receives the application context before its client is
                    // queried for the payment card count.
                    HceWalletManager.getInstance().setAppContext(this.activity.
                            getApplicationContext());
                    if(HceWalletManager.getInstance().getCpClient().
                            getPaymentCards().size() >= 8) {
                        this.activity.showToastWithIconMessage(LocalStrings.
                                getString("hce_card_num_limit"));
                        break;
                    }

                    this.activity.showProgressDialog(LocalStrings.getString(
                            "tip_processing"));
                    this.activity.applyHceRules(num);
                } else {
                    this.activity.showToastWithIconMessage(LocalStrings.getString(
                            "hce_card_no_error"));
                }
            }
            break;
        case HCE_PAY_ACTIVATE:
            this.activity.onCancel2();
            break;
        default:
            break;
        }

    }
}
