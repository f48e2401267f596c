/*
 * Receives results from the chip-card and secure-element managers as numbered events carrying a
 * Bundle, and advances the card detail screen. Event 0 checks a response and, on "00", records a
 * pending UPID and starts task 1 with the chip card AID. Event 1 then delivers the parsed card
 * info. On the TSM path, event 1002 with "0000" triggers the app-info request, and event 5 carries
 * its answer. Other events update default-card visibility, the set-default outcome and a metro
 * balance. Unknown events are ignored.
 */
package com.unionpay.activity.card;

import android.os.Bundle;

import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPID;
import com.unionpay.tsm.data.io.result.UPSeAppInfoResult;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.utils.LocalStrings;

final class CardDetailReaderCallback implements ICCardCallback {
    final UPActivityCardDetail activity;

    CardDetailReaderCallback(UPActivityCardDetail detail) {
        this.activity = detail;
    }

    @Override
    public final void onResult(int event, Bundle data) {
        switch(event) {
        case 0:
            // Only the exact string "00" counts as success. A missing resp key gives null, which
            // falls into the failure branch.
            if("00".equals(data.getString("resp"))) {
                // pendingRequestId and the started task use the same AID, both read from
                // dataEngine's chip card info.
                this.activity.pendingRequestId = new UPID(1, this.activity
                        .dataEngine.getIccardInfo().getAID());
                this.activity.iccardManager.startTask(1, this.activity.dataEngine
                        .getIccardInfo().getAID());
            } else {
                this.activity.dismissDialogs();
                this.activity.showLoadFailDefault();
            }
            break;
        case 1:
            this.activity.dismissDialogs();
            AbsPBOCManager.CardInfo cardInfo = (AbsPBOCManager.CardInfo)data.
                    getParcelable("info");
            // A missing "info" parcelable shows the default load failure instead of calling
            // onIcCardLoaded.
            if(cardInfo != null) {
                this.activity.onIcCardLoaded(cardInfo);
            } else {
                this.activity.showLoadFailDefault();
            }
            break;
        case 5:
            String appInfoResp = data.getString("resp");
            if("0000".equals(appInfoResp)) {
                // On success the "msg" entry is cast to UPSeAppInfoResult, and only its SE app
                // detail is passed on.
                UPSeAppInfoResult appInfoResult = (UPSeAppInfoResult)data.
                        getSerializable("msg");
                this.activity.onSeAppDetailLoaded(appInfoResult.getSeAppDetail());
            } else {
                this.activity.showLoadFailDefault();
            }
            break;
        case 1002:
            String resp = data.getString("resp");
            if("0000".equals(resp)) {
                this.activity.requestSeAppInfo();
            } else {
                this.activity.showLoadFailDefault();
            }
            break;
        case 1003:
            AbsPBOCManager.CardInfo pbocInfo = (AbsPBOCManager.CardInfo)data.
                    getParcelable("msg");
            this.activity.onTsmCardInfoLoaded(pbocInfo);
            break;
        case 1006:
            this.activity.dismissDialogs();
            String seType = this.activity.dataEngine.getSeInfo().getValue();
            this.activity.showContent();
            // Visibility is updated only when the SE type is "02". The button is shown when the
            // loaded app's AID equals the default AID returned in "msg", so seAppDetail must
            // already be set.
            if("02".equals(seType)) {
                String defaultAid = data.getString("msg");
                String appAid = this.activity.seAppDetail.getAppAid();
                this.activity.setDefaultCardVisible(appAid.equals(defaultAid));
            }
            break;
        case 1007:
            this.activity.dismissDialogs();
            String actionRespCode = data.getString("action_resp_code");
            // Success here is signalled by "action_resp_code" rather than "resp". Only "00"
            // applies the result and shows the success toast; any other code only shows the
            // failure toast.
            if("00".equals(actionRespCode)) {
                this.activity.onSetDefaultCardResult(data);
                this.activity.showToastMessage(LocalStrings.getString(
                        "tip_set_card_default_success"));
            } else {
                this.activity.showToastMessage(LocalStrings.getString(
                        "tip_set_card_default_fail"));
            }
            break;
        case 1011:
            this.activity.dismissDialogs();
            this.activity.setDefaultCardVisible(data.getBoolean("msg"));
            break;
        case 1013:
            this.activity.dismissDialogs();
            String msg = data.getString("msg");
            this.activity.onMetroBalanceRead(msg);
            break;
        default:
            break;
        }

    }
}
