package com.unionpay.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.Screens2Support;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.BrandHandler;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.OrderHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.backend.TransHandler;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.TabItemView;
import com.unionpay.widget.UPTabListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lists of the mine screens with their filters: transaction records, orders; IC card balance; favourite brands. */
@RunWith(RobolectricTestRunner.class)
public class MineListsJobTest {
    /**
     * The debit card JSON. The IC card test swaps its number "6222020200112233445" for a fresh
     * one.
     */
    static final String CARD = Screens2Support.DEBIT_CARD;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** Opens a tab of the list's filters and picks a row, as a finger would. */
    static void pickFilter(UPTabListView tabs, int tab, int row) {
        // A tab can be shown before it is clickable, so both are awaited.
        TabItemView tabView = Screens2Support.find(tabs, TabItemView.class).get(tab);
        TestBackend.await(() -> tabView.isShown() && tabView.isClickable());
        tabView.performClick();
        // A one-element array, because the lambda cannot assign a local variable.
        ListView[] open = new ListView[1];
        TestBackend.await(() -> {
            for (ListView list : Screens2Support.find(tabs, ListView.class)) {
                // Only a shown list whose row item mentions "SortType" counts, which is the
                // filter's dropdown and not the records. If several match, the last one wins.
                if (list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > row
                        && String.valueOf(list.getAdapter().getItem(row)).contains("SortType")) {
                    open[0] = list;
                }
            }
            return open[0] != null;
        });
        shadowOf(open[0]).performItemClick(row);
    }

    /** The texts the list's rows show, row after row. */
    public static List<String> titles(UPTabListView tabs) {
        List<String> titles = new ArrayList<String>();
        ListView list = tabs.getPullListView().getRefreshableView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds every row anew, including rows that lie off
            // screen.
            titles.addAll(Screens1Pages.texts(list.getAdapter().getView(i, null, list)));
        }
        return titles;
    }

    @Test
    public void transactionRecordsAreFilteredByType() {
        Backend.User user = Screens2Support.login();
        Backend.group(CardHandler.class).cards(user).add(new Gson().fromJson(CARD, JsonObject.class));
        // Both records carry the same time stamp, taken in the yyyyMMddHHmmss format.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Backend.group(TransHandler.class).record(user, "6222020200112233445", "ICBC", "Supermarket", "01", "-30.00", now);
        Backend.group(TransHandler.class).record(user, "6222020200112233445", "ICBC", "To Li Lei", "02", "-100.00", now);
        UPActivityMyTransRecord records = Screens2Support.open(new Intent(RuntimeEnvironment.getApplication(),
                UPActivityMyTransRecord.class).putExtra("payment_from_flag", 1));
        UPTabListView tabs = (UPTabListView) records.findViewById(R.id.tlv_trans_record);
        TestBackend.await(() -> titles(tabs).containsAll(Arrays.asList("Supermarket", "To Li Lei")));
        // The third row of the second tab keeps only records of type "02".
        pickFilter(tabs, 1, 2);
        TestBackend.await(() -> titles(tabs).contains("To Li Lei") && !titles(tabs).contains("Supermarket"));

        // a record opens its detail: the amount first, then the time as the list shows it
        ListView list = tabs.getPullListView().getRefreshableView();
        int row = 0;
        while (!Screens1Pages.texts(list.getAdapter().getView(row, null, list)).contains("To Li Lei")) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        android.app.Activity detail = Screens2Support.next(records);
        // The yyyyMMddHHmmss stamp is shown as yyyy-MM-dd HH:mm, with the seconds dropped.
        String time = now.substring(0, 4) + "-" + now.substring(4, 6) + "-" + now.substring(6, 8) + " " + now.substring(8, 10) + ":" + now.substring(10, 12);
        assertTrue(Screens2Support.texts(detail).containsAll(Arrays.asList("-100.00" + LocalStrings.getString("unit_rmb"), time)));
    }

    @Test
    public void ordersAreFilteredByApp() {
        Backend.User user = Screens2Support.login();
        Backend.group(OrderHandler.class).add(user, "Water bill", "142.75", "01");
        Backend.group(OrderHandler.class).add(user, "Transfer to Li Lei", "6321.50", "02");
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        MineJobTest.clickTagged(mine, MineItem.ORDERS);
        UPActivityOrderList orders = Screens2Support.next(mine);
        UPTabListView tabs = Screens2Support.find(orders.getWindow().getDecorView(), UPTabListView.class).get(0);
        // Amounts from a thousand up are grouped, so 6321.50 shows as 6,321.50 while 142.75 stays
        // as it is.
        TestBackend.await(() -> titles(tabs).containsAll(Arrays.asList("Water bill", "142.75", "Transfer to Li Lei", "6,321.50")));
        // The third row of the first tab keeps only the order of app "02".
        pickFilter(tabs, 0, 2);
        TestBackend.await(() -> titles(tabs).contains("Transfer to Li Lei") && !titles(tabs).contains("Water bill"));
    }

    @Test
    public void anIcCardsBalanceIsToldToItsHolder() {
        Backend.User user = Screens2Support.login();
        // An 8-digit prefix plus 11 zero-padded digits of nanoTime modulo 10^11 gives a 19-digit
        // number. A run therefore opens an account the bank stub has not seen.
        String pan = "62220202" + String.format("%011d", System.nanoTime() % 100000000000L);
        // The balance is given in cents. 123456 is shown as 1234.56.
        StandInBank.openAccount(pan, "123456", "Li Lei", "310101199001011234", "13900005555", 123456);
        // The card is added to the user's cards and is also passed to the screen as "card_data".
        Backend.group(CardHandler.class).cards(user).add(new Gson().fromJson(CARD.replace("6222020200112233445", pan), JsonObject.class));
        UPCardInfo card = new Gson().fromJson(CARD.replace("6222020200112233445", pan), UPCardInfo.class);
        UPActivityMyQueryBalance balance = Screens2Support.open(new Intent(RuntimeEnvironment.getApplication(),
                UPActivityMyQueryBalance.class).putExtra("card_data", card));
        TestBackend.await(() -> balance.findViewById(R.id.item_query).isShown());
        View mobile = null;
        for (com.unionpay.widget.UPItemBase item : Screens2Support.find(balance.getWindow().getDecorView(), com.unionpay.widget.UPItemBase.class)) {
            // The mobile field is the last shown text input among the items.
            mobile = item.isShown() && item instanceof com.unionpay.widget.UPItemTextInput ? item : mobile;
        }
        Screens2Support.find(mobile, EditText.class).get(0).setText("13900005555");
        balance.findViewById(R.id.item_query).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && Screens2Support.find(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), android.widget.TextView.class).stream().anyMatch(t -> t.getText().toString().contains("1234.56")));
    }

    @Test
    public void aFavouriteBrandIsRemoved() {
        Backend.User user = Screens2Support.login();
        Backend.group(BrandHandler.class).keep(user, "B002");
        Backend.group(BrandHandler.class).keep(user, "B003");
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        MineJobTest.clickTagged(mine, MineItem.FAVORITES);
        UPActivityFavorBrandList brands = Screens2Support.next(mine);
        TestBackend.await(() -> Screens2Support.texts(brands).contains("家乐福"));
        // The view tagged 0 removes one of the two kept brands. The other one must stay listed.
        brands.getWindow().getDecorView().findViewWithTag(0).performClick();
        TestBackend.await(() -> !Screens2Support.texts(brands).contains("星巴克"));
        assertTrue(Screens2Support.texts(brands).contains("家乐福"));
    }
}
