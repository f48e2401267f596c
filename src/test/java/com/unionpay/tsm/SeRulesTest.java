package com.unionpay.tsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetActivationStateParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.stub.vendor.VendorTsmServiceStandIn;
import com.unionpay.tsm.utils.UPTsmMessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test uses AIDs of its own, so applets left on the shared chip by other tests do not
 * interfere.
 */
@RunWith(RobolectricTestRunner.class)
public class SeRulesTest {

    private static UPCardParam card(String aid) {
        UPCardParam param = new UPCardParam();
        param.setAppAid(aid);
        return param;
    }

    @Test
    public void rechargeWithAWrongPinChangesNeitherCardNorAccount() {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        StandInBank.Account account = SeTestSupport.account("123789", 30000);
        // The applet is installed straight onto the chip with 800 on it, skipping apply and
        // download.
        PbocApplet applet = new PbocApplet("A0000003330101020063020000000777", account.pan, "301231", 800);
        StandInChip.get("eSE2").install(applet);

        // The PIN "000000" differs from the account's "123789", so the recharge of 1000 must be
        // refused.
        Bundle refused = se.run(1004, SeCardJobsTest.recharge(applet.aid, "1000", "000000"));
        assertEquals("55", refused.getString("action_resp_code"));
        // The refused reply still reports the card balance, as 12 zero-padded digits of the
        // unchanged 800.
        assertEquals("000000000800", refused.getString("balance"));
        assertEquals(30000, account.balance);
        UPLocalCardInfoParam unknown = new UPLocalCardInfoParam();
        unknown.setAppAid("A0000003330101029999999999999999");
        // An AID that is not on the chip gives a null card info rather than an error.
        assertNull(se.run(1003, unknown).getParcelable("msg"));
    }

    @Test
    public void switchingTheDefaultCardDeactivatesTheOldOne() {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        String first = "A000000333010102AA000001";
        String second = "A000000333010102AA000002";
        StandInChip.get("eSE2").install(new PbocApplet(first, "6217000000000101", "301231", 0));
        StandInChip.get("eSE2").install(new PbocApplet(second, "6217000000000102", "301231", 0));
        UPSetDefaultCardParam toFirst = new UPSetDefaultCardParam();
        toFirst.setDeactivateCard(card(second));
        toFirst.setActivateCard(card(first));
        // Switching twice shows that the second switch also takes the active state away from the
        // card made default by the first.
        assertEquals("00", se.run(1007, toFirst).getString("action_resp_code"));
        UPSetDefaultCardParam toSecond = new UPSetDefaultCardParam();
        toSecond.setDeactivateCard(card(first));
        toSecond.setActivateCard(card(second));
        assertEquals("00", se.run(1007, toSecond).getString("action_resp_code"));

        assertTrue(se.run(1011, card(second)).getBoolean("msg"));
        assertFalse(se.run(1011, card(first)).getBoolean("msg"));
        UPGetActivationStateParam states = new UPGetActivationStateParam();
        states.setAppIDs(new String[]{first, second});
        // The states come back in the order of the requested IDs: first gives "00" and second
        // gives "01".
        assertArrayEquals(new String[]{"00", "01"}, se.run(1012, states).getStringArray("msg"));
    }

    @Test
    public void aSessionKeyTheServerDoesNotKnowIsExchangedAgain() {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        // This replaces the client's session key with one the backend has not seen, so the op's
        // "0000" shows that the job exchanged the key again and retried.
        UPTsmMessageFactory.makeSessionKey();
        assertEquals("0000", se.run(22, new UPMetorStationDataSyncParam()).getString("resp"));
    }

    @Test
    public void onAMeituPhoneTheWalletServiceKeepsTheDefaultCard() {
        SeTestSupport se = new SeTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.unionpay.tsm.VENDOR_SERVICE").setPackage("com.meitu.NfcService"),
                new ComponentName("com.meitu.NfcService", "VendorTsmService"), new VendorTsmServiceStandIn());
        KeyValue info = new KeyValue();
        info.setValue("13");
        // The SE info and the TSM flag are set by hand instead of through connect(), which would
        // overwrite the SE info with the device check's value.
        UPDataEngine.getInstance(se.context).setSeInfo(info);
        UPDataEngine.getInstance(se.context).setTsmSupported(true);
        assertEquals("0000", se.run(1002).getString("resp"));
        String aid = "A000000333010102BB000001";
        // This phone's applet goes on "eSE1", not on the "eSE2" that the other tests use.
        StandInChip.get("eSE1").install(new PbocApplet(aid, "6217000000000201", "301231", 0));

        // Here op 1007 takes a single card param instead of a UPSetDefaultCardParam.
        assertEquals("00", se.run(1007, card(aid)).getString("action_resp_code"));
        assertEquals(aid, se.run(1006).getString("msg"));
        // An AID that is not installed is refused with "20019".
        assertEquals("20019", se.run(1007, card("A000000333010102BB000009")).getString("action_resp_code"));
    }
}
