package com.unionpay.activity.life.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.life.LifeJobTest;
import com.unionpay.data.BillRecord;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.BillHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credit card bills app lists the cards the user repays; a card picked opens its repayment. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardHistoryJobTest {

    /**
     * Publishes Card bills (2003) with the other apps, unless they are already published.
     */
    @BeforeClass
    public static void publishApps() {
        PaymentJobTest.publishApps();
    }

    @Test
    public void aKeptCardIsListedAndOpensItsRepayment() {
        Backend.User user = Screens2Support.login();
        JsonObject card = new JsonObject();
        card.addProperty("card_number", "6225880000000002");
        card.addProperty("bank", "CMB");
        // With a card kept on the server, the history lists it instead of going on to the
        // repayment form.
        Backend.group(BillHandler.class).creditCards(user).put("6225880000000002", card);
        UPActivityCreditCardHistory history = (UPActivityCreditCardHistory) LifeJobTest.openApp("Card bills", "2003");
        // The number is masked to its first and last four digits: 6225880000000002 shows as "6225
        // **** 0002".
        Screens2Support.awaitText(history, "6225 **** 0002");
        UPListView list = (UPListView) history.findViewById(R.id.list_history);
        // Laid out so the list has a row view to click.
        Screens2Support.layOut(list);
        shadowOf(list).performItemClick(0);
        UPActivityCreditCardPayment repay = Screens2Support.next(history);
        // The picked card reaches the repayment screen as the "history_info" extra.
        assertEquals("6225880000000002", ((BillRecord) repay.getIntent().getSerializableExtra("history_info")).getCardNumber());
    }
}
