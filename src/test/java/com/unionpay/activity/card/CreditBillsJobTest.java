package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.stub.backend.AccountHandler;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPPullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A credit card's bills: the month's bill and records, a record's detail, instalment; paying spending with points. */
@RunWith(RobolectricTestRunner.class)
public class CreditBillsJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void theBillItsRecordsARecordsDetailAndInstalment() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("625807", 16);
        Screens1Pages.bindCard(user, pan, "中国工商银行", "02", "周九");
        AccountHandler account = Backend.group(AccountHandler.class);
        String spent = CardDetailJobTest.monthsAgo(0, 2);
        account.record(pan, spent, 8800, "新世界百货", "02", false);
        account.record(pan, CardDetailJobTest.monthsAgo(0, 1), 2600, "星巴克", "01", false);

        UPActivityCardDetail detail = CardDetailJobTest.openDetail(app, pan);
        CardDetailJobTest.menu(detail, LocalStrings.getString("label_credit_card_bills"));
        UPActivityCreditBillList bills = Screens1Pages.follow(detail, UPActivityCreditBillList.class);
        ViewGroup records = bills.findViewById(R.id.rmb_trans_record_list);
        Screens1Pages.await(() -> Screens1Pages.texts(records).contains("星巴克"));
        assertTrue(Screens1Pages.texts(records).contains("新世界百货"));
        assertEquals("本期应还", ((android.widget.TextView) bills.findViewById(R.id.repay_money_text_tv)).getText().toString());
        assertEquals("114.00", ((android.widget.TextView) bills.findViewById(R.id.repay_money_tv)).getText().toString());

        // a record's detail, and the instalment form from it
        View row = null;
        for (int i = 0; i < records.getChildCount(); i++) {
            if (Screens1Pages.texts(records.getChildAt(i)).contains("新世界百货")) {
                row = records.getChildAt(i);
            }
        }
        String day = spent.substring(0, 4) + "-" + spent.substring(4, 6) + "-" + spent.substring(6, 8);
        assertTrue(Screens1Pages.texts(row).contains(day));
        Screens1Pages.tap(row);
        UPActivityCreditBillDetail record = Screens1Pages.follow(bills, UPActivityCreditBillDetail.class);
        assertTrue(Screens1Pages.texts(record.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("88.00",
                day + " 12:00:00")));
        Screens1Pages.tap(record.findViewById(R.id.instalment_btn));
        UPActivityCreditBillInstalment instalment = Screens1Pages.follow(record, UPActivityCreditBillInstalment.class);
        assertTrue(Screens1Pages.texts(instalment.getWindow().getDecorView()).contains(LocalStrings.getString("text_title_instalment")));
    }

    @Test
    public void moreRecordsLeaveTheAccountInfoShownOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("625807", 16);
        Screens1Pages.bindCard(user, pan, "中国工商银行", "02", "郑十");
        for (int day = 1; day <= 11; day++) {
            Backend.group(AccountHandler.class).record(pan, CardDetailJobTest.monthsAgo(0, day), 1000, "商户" + day, "02", false);
        }

        UPActivityCardDetail detail = CardDetailJobTest.openDetail(app, pan);
        CardDetailJobTest.menu(detail, LocalStrings.getString("label_credit_card_bills"));
        UPActivityCreditBillList bills = Screens1Pages.follow(detail, UPActivityCreditBillList.class);
        ViewGroup records = bills.findViewById(R.id.rmb_trans_record_list);
        Screens1Pages.await(() -> records.findViewById(R.id.tv_more) != null && records.findViewById(R.id.tv_more).isShown());
        Screens1Pages.tap(records.findViewById(R.id.tv_more));
        Screens1Pages.await(() -> Screens1Pages.texts(records).containsAll(java.util.Arrays.asList("商户1", "商户11")));
        assertEquals(1, java.util.Collections.frequency(
                Screens1Pages.texts(bills.findViewById(R.id.head_account_container)), "信用额度"));
    }

    @Test
    public void spendingIsPaidWithPoints() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        user.profile.addProperty("pointAt", "5000");
        String pan = Screens1Pages.pan("625807", 16);
        StandInBank.openAccount(pan, "123456", "吴十", Screens1Pages.idNumber("11010119750505123"), "13600136000", 0);
        Screens1Pages.bindCard(user, pan, "中国工商银行", "02", "吴十");
        Backend.group(AccountHandler.class).record(pan, CardDetailJobTest.monthsAgo(0, 1), 3550, "全家便利店", "01", false);

        // the point deduction list of the card (opened with the card number; nothing in the app starts it)
        UPActivityDeductTrans list = Screens1Pages.open(UPActivityDeductTrans.class,
                new Intent(app, UPActivityDeductTrans.class).putExtra("pan", pan));
        ListView rows = ((UPPullToRefreshListView) list.findViewById(R.id.view_content_container)).getRefreshableView();
        Screens1Pages.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(Screens1Pages.texts(first).contains("全家便利店"));
        assertTrue(Screens1Pages.texts(first).contains(LocalStrings.getString("text_deduct_notyet")));
        Screens1Pages.tap(first.findViewById(R.id.deduct_trans_action));
        UPActivityDeductTransDetail confirm = Screens1Pages.follow(list, UPActivityDeductTransDetail.class);
        Screens1Pages.await(() -> Screens1Pages.showsContent(confirm));

        // the holder's name confirms it: the points pay the 35.50
        UPItemTextInput holder = confirm.findViewById(R.id.deduct_holder_name);
        Screens1Pages.type(holder, "吴十");
        Screens1Pages.tap(confirm.findViewById(R.id.deduct_confirm));
        Screens1Pages.answerDialog(LocalStrings.getString("toast_deduct_success"), LocalStrings.getString("btn_ok"));
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("1450", user.profile.get("pointAt").getAsString());
    }
}
