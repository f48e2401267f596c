package com.unionpay.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.Screens2Support;
import com.unionpay.network.model.UPMyBillInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.PayBillHandler;
import com.unionpay.stub.backend.PointHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPSegmentTab;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's tickets (unused, used, expired) with their detail page, and the detail screen with the cards a ticket is bound to. */
@RunWith(RobolectricTestRunner.class)
public class TicketsJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /**
     * C001 is given status "00", C003 status "02", and C002 is marked used. The tabs then show
     * them as unused, expired and used.
     */
    static Backend.User userWithTickets() {
        Backend.User user = Screens2Support.login();
        Map<String, String> tickets = new HashMap<String, String>();
        tickets.put("C001", "00");
        tickets.put("C003", "02");
        Backend.group(PayBillHandler.class).tickets.put(user, tickets);
        Backend.group(PayBillHandler.class).use(user, "C002");
        return user;
    }

    /** The ticket the tab's list holds, when the list is the one shown. */
    static String shown(UPActivityMyBillList tickets, int listId) {
        UPPullToRefreshListView list = (UPPullToRefreshListView) tickets.findViewById(listId);
        // Position 0 holds the list's header, so the first ticket is at 1. Null is returned while
        // the list is hidden, so the awaits wait for the tab switch.
        Object item = list.getRefreshableView().getAdapter().getItem(1);
        return list.isShown() && item instanceof UPMyBillInfo ? ((UPMyBillInfo) item).getTicketNm() : null;
    }

    @Test
    public void theThreeTabsShowUnusedUsedAndExpiredTickets() {
        userWithTickets();
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        MineJobTest.clickTagged(mine, MineItem.TICKETS);
        UPActivityMyBillList tickets = Screens2Support.next(mine);
        TestBackend.await(() -> Screens2Support.texts(tickets).contains("拉面满50减10"));
        // a ticket's detail is the wallet's page of it
        shadowOf(((UPPullToRefreshListView) tickets.findViewById(R.id.ptrListViewUnused)).getRefreshableView()).performItemClick(1);
        Intent detail = shadowOf(tickets).getNextStartedActivity();
        assertEquals(com.unionpay.cordova.UPActivityWeb.class.getName(), detail.getComponent().getClassName());
        // The web page's url names the brand and the ticket.
        assertTrue(detail.getStringExtra("url").contains("brandId=B001&billId=C001"));
        UPSegmentTab tabs = Screens2Support.find(tickets.getWindow().getDecorView(), UPSegmentTab.class).get(0);
        tabs.checkTabType(UPSegmentTab.SegmentTabType.CENTER);
        TestBackend.await(() -> "咖啡买一送一".equals(shown(tickets, R.id.ptrListViewUsed)));
        ListView used = ((UPPullToRefreshListView) tickets.findViewById(R.id.ptrListViewUsed)).getRefreshableView();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The ticket was used during setup, so its used date is today. A space and the time follow
        // the date.
        assertTrue(Screens1Pages.texts(used.getAdapter().getView(1, null, used)).stream().anyMatch(text -> text.startsWith("Used date " + today + " ")));
        tabs.checkTabType(UPSegmentTab.SegmentTabType.RIGHT);
        TestBackend.await(() -> "购物满200减30".equals(shown(tickets, R.id.ptrListViewExpired)));
        // an expired ticket's end date has passed
        ListView expired = ((UPPullToRefreshListView) tickets.findViewById(R.id.ptrListViewExpired)).getRefreshableView();
        assertTrue(Screens1Pages.texts(expired.getAdapter().getView(1, null, expired)).stream()
                .anyMatch(text -> text.startsWith("Expire ") && text.substring(7).compareTo(today) < 0));
    }

    @Test
    public void pointsOfTheInstitutionsTheirTransactionsAndTheLevelSetting() {
        Backend.User user = Screens2Support.login();
        // Transactions are keyed by institution id "I01".
        Backend.group(PointHandler.class).pointTransactions.put("I01", new String[][] {{"星巴克", "+200", "20261201"}, {"积分兑换", "-100", "20261205"}});
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        MineJobTest.clickTagged(mine, MineItem.POINTS);
        UPActivityMyPointList points = Screens2Support.next(mine);
        TestBackend.await(() -> Screens2Support.texts(points).contains("招商银行积分"));
        ListView list = (ListView) points.findViewById(R.id.listview);
        shadowOf(list).performItemClick(0);
        UPActivityMyPointDetail detail = Screens2Support.next(points);
        TestBackend.await(() -> Screens2Support.texts(detail).containsAll(Arrays.asList("星巴克", "积分兑换")));

        points.findViewById(R.id.iv_title_right).performClick();
        points.popupWindow.getContentView().findViewById(R.id.text_pointst).performClick();
        UPActivityPointSetting setting = Screens2Support.next(points);
        ListView levels = (ListView) setting.findViewById(R.id.lv_selector);
        TestBackend.await(() -> levels != null && levels.getAdapter() != null);
        // The selector is laid out so that its rows exist as views for the click.
        Screens2Support.layOut(levels);
        shadowOf(levels).performItemClick(0);
        Screens2Support.layOut(levels);
        setting.findViewById(R.id.btn_ok).performClick();
        TestBackend.await(setting::isFinishing);
        assertEquals("2", Backend.group(PointHandler.class).level(user, "2"));
    }

    @Test
    public void aTicketsDetailAsksForACardUntilOneHoldsIt() {
        Backend.User user = userWithTickets();
        // Single quotes and unquoted names are accepted by the lenient parsing of Gson.fromJson on
        // a string.
        UPMyBillInfo ticket = new Gson().fromJson("{billId:'C001',billType:'01',ticketNm:'拉面满50减10',brandNm:'味千拉面'}", UPMyBillInfo.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UPActivityMyBillDetail.class)
                .putExtra("flag", UPActivityMyBillDetail$MyBillDetailFlag.UNUSED_EFFECT).putExtra("extra", ticket);
        UPActivityMyBillDetail detail = Screens2Support.open(open);
        TestBackend.await(() -> detail.findViewById(R.id.addCardButton).isShown());
        // an expired ticket never asks for a card
        UPActivityMyBillDetail expired = Screens2Support.open(new Intent(open).putExtra("flag", UPActivityMyBillDetail$MyBillDetailFlag.EXPIRED));
        assertTrue(expired.findViewById(R.id.iconsLayout).isShown() && !expired.findViewById(R.id.addCardButton).isShown());

        Backend.group(CardHandler.class).cards(user).add(new Gson().fromJson("{pan:'6222020200112233445',bank:'ICBC'}", JsonObject.class));
        Backend.group(PayBillHandler.class).download("6222020200112233445", "C001");
        // A new screen is opened because the card check runs when the screen opens. Once a card
        // holds C001, the icons are shown and the add button is gone.
        UPActivityMyBillDetail bound = Screens2Support.open(open);
        TestBackend.await(() -> bound.findViewById(R.id.iconsLayout).isShown());
        assertEquals(View.GONE, bound.findViewById(R.id.addCardButton).getVisibility());
    }
}
