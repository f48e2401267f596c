package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.client3.personalcenter.UPActivityBalanceRules;
import com.unionpay.data.UPDataEngine;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.OldBackend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPItemSmsCode;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Debit-card balance: the bound debit cards, the card's balance rules form with its SMS code, the result. */
@RunWith(RobolectricTestRunner.class)
public class OldDebitBalanceJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void balanceOfABoundDebitCardThroughTheRulesForm() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);
        OldBackend.bindCard(user, "6222020200112233445", "13912345678");
        OldBackend.bindCard(user, "4367420011223344", "13912345678");
        // the host's app list holds the debit-balance app; the page is opened with its id
        UPDataEngine.getInstance(app).saveAppInfos(new UPAppInfo[] {GsonHolder.getGson().fromJson(
                "{\"id\":\"debit\",\"name\":\"Debit balance\",\"busCode\":\"01\"}", UPAppInfo.class)});
        Intent open = new Intent(app, UPActivityDebitBalance.class).putExtra("appId", "debit");

        UPActivityDebitBalance page = Robolectric.buildActivity(UPActivityDebitBalance.class, open).setup().get();
        ListView cards = (ListView) page.findViewById(R.id.up_debit_balance_list);
        TestBackend.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 2);
        // only the debit card (and the "add card" row) is listed
        assertEquals(3, cards.getAdapter().getCount());
        cards.getAdapter().getView(0, null, cards).performClick();
        // The rules page is started after a round trip. Peeking leaves the intent in place for the
        // read that follows.
        TestBackend.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent rulesIntent = shadowOf(page).getNextStartedActivity();
        assertEquals("6222020200112233445", rulesIntent.getStringExtra("pan"));

        UPActivityBalanceRules form = Robolectric.buildActivity(UPActivityBalanceRules.class, rulesIntent).setup().get();
        UPItemMobile mobile = OldPages.find(form.getWindow().getDecorView(), UPItemMobile.class).get(0);
        UPItemSmsCode sms = OldPages.find(form.getWindow().getDecorView(), UPItemSmsCode.class).get(0);
        OldPages.find(mobile, EditText.class).get(0).setText("13912345678");
        OldPages.find(sms, com.unionpay.ui.UPButton.class).get(0).performClick();
        // The SMS code exists only after the backend has sent it.
        TestBackend.await(() -> OldBackend.cardSmsCode("13912345678") != null);
        OldPages.find(sms, EditText.class).get(0).setText(OldBackend.cardSmsCode("13912345678"));
        TestBackend.await(() -> form.findViewById(R.id.balance_rules) != null);
        android.view.ViewGroup rules = (android.view.ViewGroup) form.findViewById(R.id.balance_rules);
        // Read before submitting, as the value the result page must show.
        String balance = OldBackend.balance(user, "6222020200112233445");
        // The last child of the rules view submits the form.
        rules.getChildAt(rules.getChildCount() - 1).performClick();
        TestBackend.await(() -> form.isFinishing());

        Intent resultIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(balance, resultIntent.getStringExtra("balance"));
        UPActivityDebitBalanceResult result = Robolectric.buildActivity(UPActivityDebitBalanceResult.class, resultIntent).setup().get();
        // The balance is in cents: "123456" becomes 1234.56 before it is formatted.
        assertEquals(UPUtils.getFormatCurrency(String.valueOf(0.01 * Double.parseDouble(balance))),
                ((UPTextView) result.findViewById(R.id.up_rule_pay_result)).getText().toString());
    }
}
