package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.unionpay.R;
import com.unionpay.client3.iccard.UPActivityICCardDetail;
import com.unionpay.client3.iccard.UPActivityICCardQueryBalance;
import com.unionpay.client3.iccard.UPActivityICCardRecharge;
import com.unionpay.client3.iccard.UPActivityICCardTransRecord;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTextView;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IC card on the SIM: its detail read from the card, a top-up and the balance with its PIN, its records. */
@RunWith(RobolectricTestRunner.class)
public class OldIcCardJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** Types the PIN on the PIN item's own keyboard. */
    static void typePin(UPItemPin item, String pin) throws ReflectiveOperationException {
        item.onFocusChange(item, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Field popup = UPItemPin.class.getDeclaredField("keyboardPopup");
        popup.setAccessible(true);
        View keys = ((PopupWindow) popup.get(item)).getContentView();
        for (char digit : pin.toCharArray()) {
            keys.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void cardDetailTopUpAndRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInBank.Account account = StandInBank.openAccount("6228480000000033", "135790", "Li Lei", "", "13900004444", 50000);
        PbocApplet card = new PbocApplet("A000000333010101", account.pan, "301231", 1000);
        StandInChip.get("SIM1").install(card);
        // the host finds the card's application on the SIM and keeps it
        ICCardHelper host = new ICCardHelper(app, RequestQueueFactory.createRequestQueue(app));
        final boolean[] found = new boolean[1];
        host.setListener((type, bundle) -> found[0] = "00".equals(bundle.getString("resp")));
        host.startTask(0);
        TestBackend.await(() -> found[0]);

        UPActivityICCardDetail detail = Robolectric.buildActivity(UPActivityICCardDetail.class).setup().get();
        UPTextView number = (UPTextView) detail.findViewById(R.id.card_number);
        TestBackend.await(() -> number.getText().length() > 0);
        assertEquals("10.00", ((UPTextView) detail.findViewById(R.id.balance_value)).getText().toString());

        detail.findViewById(R.id.recharge).performClick();
        Intent topUp = shadowOf(detail).getNextStartedActivity();
        UPActivityICCardRecharge recharge = Robolectric.buildActivity(UPActivityICCardRecharge.class, topUp).setup().get();
        OldPages.find(recharge.findViewById(R.id.amount_input), EditText.class).get(0).setText("20");
        typePin((UPItemPin) recharge.findViewById(R.id.pin_input), account.pin);
        ((UPButton) recharge.findViewById(R.id.submit_button)).performClick();
        UPTextView balance = (UPTextView) recharge.findViewById(R.id.ic_card_balance);
        TestBackend.await(() -> balance.getText().toString().contains("30.00"));
        assertEquals(48000, account.balance);

        detail.findViewById(R.id.balance_query).performClick();
        UPActivityICCardQueryBalance query = Robolectric.buildActivity(UPActivityICCardQueryBalance.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        typePin((UPItemPin) query.findViewById(R.id.pin_input), account.pin);
        ((UPButton) query.findViewById(R.id.submit_button)).performClick();
        UPTextView available = (UPTextView) query.findViewById(R.id.balance_al);
        TestBackend.await(() -> available.getText().length() > 0);
        // the account's balance after the top-up, asked online with the PIN
        assertEquals("480.00", available.getText().toString());

        UPActivityICCardTransRecord records = Robolectric.buildActivity(UPActivityICCardTransRecord.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_view);
        TestBackend.await(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("20.00", ((UPTextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_right_text))
                .getText().toString());
    }

    @Test
    public void topUpChargesTheCentsTyped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInBank.Account account = StandInBank.openAccount("6228480000000041", "246800", "Han Mei", "", "13900005555", 50000);
        StandInChip.get("SIM1").install(new PbocApplet("A000000333010101", account.pan, "301231", 1000));
        ICCardHelper host = new ICCardHelper(app, RequestQueueFactory.createRequestQueue(app));
        final boolean[] found = new boolean[1];
        host.setListener((type, bundle) -> found[0] = "00".equals(bundle.getString("resp")));
        host.startTask(0);
        TestBackend.await(() -> found[0]);

        UPActivityICCardRecharge recharge = Robolectric.buildActivity(UPActivityICCardRecharge.class).setup().get();
        OldPages.find(recharge.findViewById(R.id.amount_input), EditText.class).get(0).setText("1.15");
        typePin((UPItemPin) recharge.findViewById(R.id.pin_input), account.pin);
        ((UPButton) recharge.findViewById(R.id.submit_button)).performClick();
        UPTextView balance = (UPTextView) recharge.findViewById(R.id.ic_card_balance);
        TestBackend.await(() -> balance.getText().toString().contains("11."));
        assertTrue(balance.getText().toString().contains("11.15"));
        assertEquals(50000 - 115, account.balance);
    }
}
