package com.unionpay.tsm;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.card.UPActivityECashRecharge;
import com.unionpay.activity.card.UPActivityMetroOpenUp;
import com.unionpay.activity.hce.CloudCardJobTest;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.io.result.UPMetroStationDataSyncResult;
import com.unionpay.tsm.data.io.result.UPSeAppInfoResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPEcashBalanceParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.se.SeUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPItemPin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeCardJobsTest {

    static final String QUASI_CREDIT = "A0000003330101030063020000000002";
    static final String METRO = "A0000003330101060003100000021000";

    static UPRechargeParam recharge(String aid, String amount, String pin) {
        UPRechargeParam param = new UPRechargeParam();
        param.setAppAid(aid);
        param.setAmount(amount);
        param.setPin(pin);
        return param;
    }

    @Test
    public void eCashBalanceIsReadAndRechargedWithAmountAndPin() throws Exception {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        StandInBank.Account funding = SeTestSupport.account("246810", 100000);
        se.applyAndDownload(QUASI_CREDIT, funding);
        PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(QUASI_CREDIT);

        UPLocalCardInfoParam local = new UPLocalCardInfoParam();
        local.setAppAid(QUASI_CREDIT);
        AbsPBOCManager.CardInfo info = (AbsPBOCManager.CardInfo) se.run(1003, local).getParcelable("msg");
        assertEquals(applet.pan, info.getPan());
        assertEquals("0.00", info.getFormattedBalance());

        // the recharge page as the card's detail opens it: the bank's card is loaded with its PIN (mode "00")
        UPGetSeAppInfoParam query = new UPGetSeAppInfoParam();
        query.setSeId(se.seId);
        query.setAppAid(QUASI_CREDIT);
        query.setAppVersion("01");
        UPSeAppDetail detail = ((UPSeAppInfoResult) se.run(5, query).getSerializable("msg")).getSeAppDetail();
        UPActivityECashRecharge page = Screens1Pages.open(UPActivityECashRecharge.class, new Intent(se.context,
                UPActivityECashRecharge.class).putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_TSM).putExtra("cardinfo", detail));
        TextView transferOut = (TextView) page.findViewById(R.id.tv_capital_out_account);
        Screens1Pages.await(() -> transferOut.getText().length() > 0);
        assertEquals(UPUtils.getFormatCardNum(applet.pan), transferOut.getText().toString());
        Screens1Pages.type(page.findViewById(R.id.item_recharge_amount), "25");
        CloudCardJobTest.typePin((UPItemPin) page.findViewById(R.id.edit_deal_pwd), "246810");
        Screens1Pages.tap(page.findViewById(R.id.btn_recharge));
        Screens1Pages.answerDialog(String.format(LocalStrings.getString("tip_recharge_success"), "25.00"), LocalStrings.getString("btn_ok"));
        assertEquals(2500, applet.balance);
        assertEquals(97500, funding.balance);
        UPEcashBalanceParam balance = new UPEcashBalanceParam();
        balance.setAppAid(QUASI_CREDIT);
        balance.setNeedFormat(true);
        assertEquals("25.00", se.run(1009, balance).getString("msg"));

        UPAccountInfoInquiryParam account = new UPAccountInfoInquiryParam();
        account.setAppAid(QUASI_CREDIT);
        account.setSeId(se.seId);
        account.setTransferInPan(applet.pan);
        assertEquals(funding.pan, ((UPAccountInfoInquiryResult) se.run(20, account).getSerializable("msg")).getTransferOutPan());
    }

    @Test
    public void aRechargeInYuanAndCentsLoadsEveryCentConfirmed() throws Exception {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        if (StandInChip.get("eSE2").applet(QUASI_CREDIT) != null) {
            se.delete(QUASI_CREDIT);
        }
        StandInBank.Account funding = SeTestSupport.account("246810", 100000);
        se.applyAndDownload(QUASI_CREDIT, funding);
        try {
            PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(QUASI_CREDIT);
            UPGetSeAppInfoParam query = new UPGetSeAppInfoParam();
            query.setSeId(se.seId);
            query.setAppAid(QUASI_CREDIT);
            query.setAppVersion("01");
            UPSeAppDetail detail = ((UPSeAppInfoResult) se.run(5, query).getSerializable("msg")).getSeAppDetail();
            UPActivityECashRecharge page = Screens1Pages.open(UPActivityECashRecharge.class, new Intent(se.context,
                    UPActivityECashRecharge.class).putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_TSM).putExtra("cardinfo", detail));
            TextView transferOut = (TextView) page.findViewById(R.id.tv_capital_out_account);
            Screens1Pages.await(() -> transferOut.getText().length() > 0);
            Screens1Pages.type(page.findViewById(R.id.item_recharge_amount), "16.08");
            CloudCardJobTest.typePin((UPItemPin) page.findViewById(R.id.edit_deal_pwd), "246810");
            Screens1Pages.tap(page.findViewById(R.id.btn_recharge));
            Screens1Pages.answerDialog(String.format(LocalStrings.getString("tip_recharge_success"), "16.08"), LocalStrings.getString("btn_ok"));
            assertEquals(1608, applet.balance);
            assertEquals(100000 - 1608, funding.balance);
        } finally {
            se.delete(QUASI_CREDIT);
        }
    }

    @Test
    public void metroCardShowsDepositOverdrawAndStationRecordsAndIsOpenedUp() throws Exception {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        StandInBank.Account funding = SeTestSupport.account("112233", 5000);
        se.applyAndDownload(METRO, funding);
        PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(METRO);
        applet.addMetroTrip("0001", 0, 2000, "20240102083000");
        applet.addMetroTrip("0002", 300, 1700, "20240102090500");

        UPCardParam card = new UPCardParam();
        card.setAppAid(METRO);
        assertEquals("000000002000", se.run(1013, card).getString("msg"));
        assertEquals("000000001000", se.run(1014, card).getString("msg"));
        Parcelable[] records = se.run(1015, card).getParcelableArray("msg");
        assertEquals(2, records.length);
        AbsPBOCManager.MetroStationRecord last = (AbsPBOCManager.MetroStationRecord) records[0];
        assertEquals("0002", last.getStationId());
        assertEquals("3.00", last.getTransAmount());
        assertEquals("17.00", last.getTransBalance());
        assertEquals("20240102090500", last.getTransTime());
        UPMetorStationDataSyncParam sync = new UPMetorStationDataSyncParam();
        UPMetroStationDataSyncResult stations = (UPMetroStationDataSyncResult) se.run(22, sync).getSerializable("msg");
        assertEquals("0002", stations.getStationDataList()[1].getKey());

        // opened up with the PIN (as the agreement page opens it): the limits set and 20.00 loaded from
        // the account, the 17.00 left after the rides kept
        applet.balance = 1700;
        UPLocalCardInfoParam local = new UPLocalCardInfoParam();
        local.setAppAid(METRO);
        Intent intent = new Intent(se.context, UPActivityMetroOpenUp.class).putExtra("appAid", METRO)
                .putExtra("appVersion", "01").putExtra("cardinfo", (AbsPBOCManager.CardInfo) se.run(1003, local).getParcelable("msg"));
        UPActivityMetroOpenUp openUp = Screens1Pages.open(UPActivityMetroOpenUp.class, intent);
        Screens1Pages.await(() -> Screens1Pages.showsContent(openUp));
        CloudCardJobTest.typePin((UPItemPin) openUp.findViewById(R.id.edit_pin), "112233");
        Screens1Pages.tap(openUp.findViewById(R.id.btn_open_up));
        Screens1Pages.answerDialog(LocalStrings.getString("tip_metro_open_up_success"), LocalStrings.getString("btn_ok"));
        assertEquals(3700, applet.balance);
        assertEquals(3000, funding.balance);
    }

    @Test
    public void whenTheNfcDefaultChangesThisAppIsMadeTheSesDefaultWalletAgain() {
        Application app = RuntimeEnvironment.getApplication();
        StandInChip.get("eSE1").walletId = null;
        app.sendBroadcast(new Intent("com.android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT_EXT"));
        Screens1Pages.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UPDefaultWalletService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(UPDefaultWalletService.class, started).create().startCommand(0, 1);
        Screens1Pages.await(() -> SeUtils.bytesToHex(app.getPackageName().getBytes()).equals(StandInChip.get("eSE1").walletId));
    }
}
