package com.unionpay.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unionpay.R;
import com.unionpay.nfclibrary.ShadowStandInIsoDep;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class CashCircleJobTest {

    @Test
    public void toppingUpATappedCardMovesTheAmountFromTheAccountOntoTheCardWhoseBalanceThenReads() {
        // Built only for its setup: it starts the backends, turns NFC on and resets the card
        // manager.
        new NfcScreens();
        // Amounts are in cents: 2000 on the card and 100000 in the account.
        PbocApplet card = NfcScreens.card(2000, 100000);
        UPActivityCashCircle circle = Robolectric.buildActivity(UPActivityCashCircle.class).setup().get();
        ((UPItemTextInput) circle.findViewById(R.id.input_amount)).setValue("50");
        circle.findViewById(R.id.btn_circle).performClick();
        // The circle page starts the top-up screen for a result. The test builds that screen from
        // the request because nothing launches it here.
        ShadowActivity.IntentForResult request = shadowOf(circle).getNextStartedActivityForResult();

        ActivityController<UPActivityCashBrush> brush = Robolectric.buildActivity(UPActivityCashBrush.class,
                request.intent).setup();
        // The tap arrives as a new intent on the screen that is already open.
        brush.newIntent(NfcScreens.tap(card));
        NfcScreens.enterPin("123456");
        // The screen finishes once the load is done.
        TestBackend.await(() -> brush.get().isFinishing());

        // 100000 minus the 50.00 top-up (5000 cents) leaves 95000.
        assertEquals(95000, StandInBank.account(card.pan).balance);
        ShadowActivity shadow = shadowOf(brush.get());
        // The result is passed back by hand so the circle page shows its dialog.
        shadowOf(circle).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        UPTextView amount = ShadowDialog.getLatestDialog().findViewById(R.id.amount_tv);
        assertEquals("50.00元", amount.getText().toString());

        // Tapping the header reads the card through a second top-up screen. No PIN is typed for a
        // read.
        circle.findViewById(R.id.view_header_container_white).performClick();
        request = shadowOf(circle).getNextStartedActivityForResult();
        ActivityController<UPActivityCashBrush> read = Robolectric.buildActivity(UPActivityCashBrush.class,
                request.intent).setup();
        read.newIntent(NfcScreens.tap(card));
        shadow = shadowOf(read.get());
        shadowOf(circle).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        // 2000 cents before plus 5000 loaded makes 7000, shown as ￥70.00.
        assertEquals("￥70.00", ((UPTextView) circle.findViewById(R.id.card_balance_num)).getText().toString());
    }
}
