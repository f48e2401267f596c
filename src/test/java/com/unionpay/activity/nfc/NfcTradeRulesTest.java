package com.unionpay.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.unionpay.activity.Screens1Pages;
import com.unionpay.nfclibrary.ShadowStandInIsoDep;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.utils.LocalStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class NfcTradeRulesTest {

    /** The top-up screen as the cash-circle screen opens it, with the card then tapped on it. */
    private static void topUp(String cents, PbocApplet card) {
        // Sets up NFC here, after the caller has opened the card.
        new NfcScreens();
        // These are the extras the cash-circle screen sends. The amount is a string of cents, so
        // "5000" is 50.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPActivityCashBrush.class)
                .putExtra("info", UPActivityCashBrush.EnterType.CASHCIRCLE.toString()).putExtra("CIRCLEAMOUNT", cents);
        ActivityController<UPActivityCashBrush> brush = Robolectric.buildActivity(UPActivityCashBrush.class, intent)
                .setup();
        brush.newIntent(NfcScreens.tap(card));
    }

    private static void awaitDialog(String text) {
        // Waits for a dialog whose texts include the given text.
        Screens1Pages.await(() -> Screens1Pages.dialog() != null
                && Screens1Pages.texts(Screens1Pages.dialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void aWrongPinIsRefusedByTheIssuerAndNothingMoves() {
        PbocApplet card = NfcScreens.card(2000, 100000);
        topUp("5000", card);
        // This is not the card's PIN 123456, so the issuer refuses it.
        NfcScreens.enterPin("654321");
        awaitDialog("密码错");
        // Neither the e-cash balance nor the account balance changes.
        assertEquals(2000, card.balance);
        assertEquals(100000, StandInBank.account(card.pan).balance);
    }

    @Test
    public void aLoadPastTheCardsCeilingStopsBeforeTheIssuer() {
        // 95000 plus 10000 would put 105000 cents on the card, over its ceiling. The test types no
        // PIN for this load.
        PbocApplet card = NfcScreens.card(95000, 100000);
        topUp("10000", card);
        awaitDialog("交易失败");
        assertEquals(95000, card.balance);
        // The account is untouched because the load never reaches the issuer.
        assertEquals(100000, StandInBank.account(card.pan).balance);
    }

    @Test
    public void aTappedCardWithoutAPaymentApplicationIsAReadError() {
        new NfcScreens();
        ActivityController<UPActivityNfcHome> home = Robolectric.buildActivity(UPActivityNfcHome.class).setup();
        // A chip with no applet has no payment application to select.
        home.newIntent(new Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(
                android.nfc.NfcAdapter.EXTRA_TAG, ShadowStandInIsoDep.tap(StandInChip.card())));
        TestBackend.await(() -> LocalStrings.getString("tip_nfc_readcard_error").equals(ShadowToast.getTextOfLatestToast()));
        // The PIN keyboard never opens for such a card.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.nfcminipay.securitykeyboard.SecurityKeyboard);
    }
}
