package com.unionpay.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.UPActivityMain;
import com.unionpay.activity.life.UPActivityLifeAppDelegate;
import com.unionpay.nfclibrary.ShadowStandInIsoDep;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class IcCardJobTest {

    @Test
    public void aCardTappedWhileTheWalletIsOpenShowsItsNumberBalancesAndRecords() {
        new NfcScreens();
        Context context = RuntimeEnvironment.getApplication();
        Screens1Pages.login(context);
        PbocApplet card = NfcScreens.card(15000, 88888);
        card.addLog(2000, "60", "");
        // Added last and listed first: row 0 below is this log, 350 cents shown as 3.50元.
        card.addLog(350, "00", "METRO CAFE");
        // A running task whose base is the main screen makes the wallet count as open when the
        // card is tapped.
        ActivityManager.RunningTaskInfo wallet = new ActivityManager.RunningTaskInfo();
        wallet.baseActivity = new ComponentName(context, UPActivityMain.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(wallet));

        // Each screen is built from the intent started by the one before it: delegate, life-app
        // delegate, then NFC home.
        Activity delegate = Robolectric.buildActivity(UPActivityNfcDelegate.class, NfcScreens.tap(card)).setup().get();
        Activity lifeApp = Robolectric.buildActivity(UPActivityLifeAppDelegate.class,
                shadowOf(delegate).getNextStartedActivity()).setup().get();
        Activity nfcHome = Robolectric.buildActivity(UPActivityNfcHome.class,
                shadowOf(lifeApp).getNextStartedActivity()).setup().get();
        NfcScreens.enterPin("123456");
        // The detail screen is started only after the PIN is taken and the card is read.
        TestBackend.await(() -> shadowOf(nfcHome).peekNextStartedActivity() != null);
        Activity detail = Robolectric.buildActivity(UPActivityNfcCardDetail.class,
                shadowOf(nfcHome).getNextStartedActivity()).setup().get();

        // The 16-digit PAN is masked to its first four digits and its last four, taken from index
        // 12.
        assertEquals("6228 **** " + card.pan.substring(12), text(detail, R.id.iv_card_no));
        // 88888 cents in the account reads as ￥888.88.
        assertEquals("￥888.88", text(detail, R.id.card_balance_num));
        // 15000 e-cash cents read as ￥150.00.
        assertEquals("￥150.00", text(detail, R.id.cash_balance_num));
        LinearLayout records = detail.findViewById(R.id.record_container);
        assertEquals(2, records.getChildCount());
        assertEquals("3.50元", ((TextView) records.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        assertEquals("METRO CAFE", ((TextView) records.getChildAt(0).findViewById(R.id.merchantName)).getText().toString());
        // Reading the card moves no money.
        assertEquals(88888, StandInBank.account(card.pan).balance);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
