package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.stub.backend.AccountHandler;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPPullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card detail: the card's spending month by month, its functions, unbinding; a credit card's bills. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /**
     * Goes back the given number of months, then sets the day, at 12:00:00. The result is
     * "yyyyMMdd" plus "120000", 14 digits. Calendar is lenient, so a day past the month's end
     * rolls into the next month.
     */
    static String monthsAgo(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime()) + "120000";
    }

    /** Opens the card's detail from the cards tab, as a tap on its row does. */
    static UPActivityCardDetail openDetail(Application app, String pan) {
        UPActivityCards tab = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab));
        ListView cards = ((UPPullToRefreshListView) tab.findViewById(R.id.view_content_container)).getRefreshableView();
        // Stays -1 if no row has this number. When numbers repeat, the last matching row wins.
        int row = -1;
        for (int i = cards.getHeaderViewsCount(); i < cards.getAdapter().getCount() - cards.getFooterViewsCount(); i++) {
            if (pan.equals(((UPCardInfo) cards.getAdapter().getItem(i)).getPan())) {
                row = i;
            }
        }
        // A fresh row view built with no convert view stands in as the clicked view. The row index
        // also serves as its id.
        cards.performItemClick(cards.getAdapter().getView(row, null, cards), row, row);
        UPActivityCardDetail detail = Screens1Pages.follow(tab, UPActivityCardDetail.class);
        Screens1Pages.await(() -> Screens1Pages.showsContent(detail));
        return detail;
    }

    /**
     * Joins the texts of every adapter position, header and footer rows included.
     */
    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(Screens1Pages.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }

    /** Taps one of the card's functions: in the card's header, or in the panel the title's right button opens. */
    static void menu(UPActivityCardDetail detail, String label) {
        // A function shown in the card's header is tapped there, and the panel is not opened.
        if (Screens1Pages.click(detail.headerView.findViewById(R.id.card_item_parent), label)) {
            return;
        }
        if (detail.findViewById(R.id.view_detail_parent).getVisibility() != View.VISIBLE) {
            Screens1Pages.tap(detail.findViewById(R.id.iv_title_right));
        }
        GridView grid = detail.findViewById(R.id.view_detail_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (Screens1Pages.texts(cell).contains(label)) {
                Screens1Pages.tap(cell);
                return;
            }
        }
        // The label is in neither the header nor the panel.
        throw new AssertionError("no " + label + " in the card's functions");
    }

    @Test
    public void aDebitCardShowsItsSpendingOffersItsFunctionsAndIsUnbound() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622202", 19);
        StandInBank.openAccount(pan, "123456", "钱七", Screens1Pages.idNumber("11010119800101123"), "13700137000", 100000);
        Screens1Pages.bindCard(user, pan, "中国工商银行", "01", "钱七");
        AccountHandler account = Backend.group(AccountHandler.class);
        // Amounts are in fen: 3550 is 35.50 this month, and 12800 is shown as -128.00 two months
        // back.
        account.record(pan, monthsAgo(0, 1), 3550, "全家便利店", "01", false);
        account.record(pan, monthsAgo(2, 3), 12800, "上海书城", "02", false);

        UPActivityCardDetail detail = openDetail(app, pan);
        // this month's transactions first; "more" goes a month back each time, to all of them
        ListView list = detail.listView;
        assertTrue(rows(list).contains("全家便利店"));
        assertFalse(rows(list).contains("上海书城"));
        // Two months back needs two "more" taps, and at most three are made. Each tap waits for
        // the request to end before the next one, so no page is skipped.
        for (int i = 0; i < 3 && !rows(list).contains("上海书城"); i++) {
            Screens1Pages.tap(detail.footerHolder.contentView);
            Screens1Pages.await(() -> !detail.detailState.requested);
        }
        assertTrue(rows(list).contains("上海书城"));
        assertTrue(rows(list).contains("-128.00"));

        // the functions: the ATM map of the card's bank, its SMS services
        menu(detail, LocalStrings.getString("label_nearby_atm"));
        Intent atm = Screens1Pages.started(detail);
        assertEquals(UPActivityGaoDeATM.class.getName(), atm.getComponent().getClassName());
        assertEquals("中国工商银行", atm.getStringExtra("bank"));
        menu(detail, LocalStrings.getString("label_sms_service"));
        Intent sms = Screens1Pages.started(detail);
        assertEquals(UPActivitySmsService.class.getName(), sms.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) sms.getSerializableExtra("smsService")).size());

        // unbind: confirmed in the dialog, the card is gone at the bank's side and the page closes
        menu(detail, LocalStrings.getString("btn_del_card"));
        Screens1Pages.answerDialog(LocalStrings.getString("tip_del_card_dialog_title"), LocalStrings.getString("btn_ok"));
        // Unbinding finishes the page, and only then is the toast read.
        Screens1Pages.await(() -> detail.isFinishing());
        assertEquals(LocalStrings.getString("toast_unbind_card_success"), Screens1Pages.toast());
        assertEquals(0, Backend.group(CardHandler.class).cards(user).size());
    }

    @Test
    public void aCreditCardOpensItsBills() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("625807", 16);
        Screens1Pages.bindCard(user, pan, "中国工商银行", "02", "孙八");

        UPActivityCardDetail detail = openDetail(app, pan);
        menu(detail, LocalStrings.getString("label_credit_card_bills"));
        Intent bills = Screens1Pages.started(detail);
        assertEquals(UPActivityCreditBillList.class.getName(), bills.getComponent().getClassName());
        assertEquals(pan, ((UPCardInfo) bills.getSerializableExtra("info")).getPan());
    }
}
