package com.unionpay.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.card.UPActivityCards;
import com.unionpay.stub.backend.AccountHandler;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemBase;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookkeeping: the account screens the card tab opens, entries written by hand, a card spending's detail. */
@RunWith(RobolectricTestRunner.class)
public class BookkeepingJobTest {
    /** A card of this test's own: the issuer's transactions are kept by card number. */
    static String PAN;
    /** When the card spent at the coffee shop. */
    static Date SPENT;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** A logged-in user with a debit card that spent at a coffee shop today; the account screen of the card tab. */
    static UPActivityAccount account(Backend.User[] user) {
        // the entry form checks dates against the device clock, which starts at 1970 here
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        user[0] = Screens2Support.login();
        PAN = "62220202" + String.format("%011d", System.nanoTime() % 100000000000L);
        Backend.group(CardHandler.class).cards(user[0]).add(new Gson().fromJson("{pan:'" + PAN + "',bank:'ICBC',bindId:'1',"
                + "cardCode:'01',cardType:'debit',iconRelUrl:'bank/622202.png',shortening:'ICBC',supBalance:'1',"
                + "supCredit:'0',supPay:'1',supCollect:'1',cardStatus:'1'}", JsonObject.class));
        SPENT = new Date();
        Backend.group(AccountHandler.class).record(PAN, new SimpleDateFormat("yyyyMMddHHmmss").format(SPENT), 2350,
                "Coffee shop", "01", false);
        UPActivityCards cards = Screens2Support.open(UPActivityCards.class);
        TestBackend.await(() -> CardDataHolder.getInstance().getPrimaryMccClasses() != null
                && CardDataHolder.getInstance().getCards().size() == 1 && PAN.equals(CardDataHolder.getInstance().getCards().get(0).getPan()));
        cards.findViewById(R.id.view_account_item_one).performClick();
        UPActivityAccount account = Screens2Support.next(cards);
        TestBackend.await(() -> Screens2Support.texts(account).contains("Coffee shop"));
        return account;
    }

    static UPItemBase labelled(android.app.Activity screen, String label) {
        for (UPItemBase item : Screens2Support.find(screen.getWindow().getDecorView(), UPItemBase.class)) {
            if (label.equals(item.getLabel().getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void anEntryIsAddedEditedAndDeletedInTheAccountScreens() {
        Backend.User[] user = new Backend.User[1];
        UPActivityAccount account = account(user);
        account.findViewById(R.id.btn_add_account).performClick();
        UPActivityAccountRemind add = Screens2Support.next(account);
        Screens2Support.find(add.amountInput, EditText.class).get(0).setText("12.50");
        Screens2Support.find(labelled(add, LocalStrings.getString("remark")), EditText.class).get(0).setText("Lunch");
        add.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(() -> Backend.group(AccountHandler.class).entries(user[0]).size() == 1);
        assertEquals("1250", Backend.group(AccountHandler.class).entries(user[0]).get(0).get("transAmount").getAsString());
        Screens2Support.confirmDialog();
        Screens2Support.returnResult(account, add, 0);
        TestBackend.await(() -> Screens2Support.texts(account).contains("Lunch"));
        // the chart page sums the month's spending by category: the coffee and the lunch, in yuan
        assertTrue(Screens1Pages.texts((View) account.pageViews.get(1)).contains("餐饮  100%  36.00"));

        ListView list = account.listView;
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof com.unionpay.network.model.UPAccountDetail
                    && "Lunch".equals(((com.unionpay.network.model.UPAccountDetail) list.getAdapter().getItem(i)).getRemark())) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        UPActivityAccountRemind edit = Screens2Support.next(account);
        edit.findViewById(R.id.tv_title_right).performClick();
        Screens2Support.find(edit.amountInput, EditText.class).get(0).setText("15");
        edit.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(() -> "1500".equals(Backend.group(AccountHandler.class).entries(user[0]).get(0).get("transAmount").getAsString()));
        Screens2Support.confirmDialog();

        shadowOf(list).performItemClick(row);
        UPActivityAccountRemind delete = Screens2Support.next(account);
        Screens2Support.find(delete.getWindow().getDecorView(), UPButton.class).get(0).performClick();
        Screens2Support.confirmDialog();
        TestBackend.await(() -> Backend.group(AccountHandler.class).entries(user[0]).isEmpty());
    }

    @Test
    public void anAmountWithCentsIsSavedToTheCent() {
        Backend.User[] user = new Backend.User[1];
        UPActivityAccount account = account(user);
        account.findViewById(R.id.btn_add_account).performClick();
        UPActivityAccountRemind add = Screens2Support.next(account);
        Screens2Support.find(add.amountInput, EditText.class).get(0).setText("19.99");
        add.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(() -> Backend.group(AccountHandler.class).entries(user[0]).size() == 1);
        assertEquals("1999", Backend.group(AccountHandler.class).entries(user[0]).get(0).get("transAmount").getAsString());
    }

    @Test
    public void footprintsShowWhereTheCardsWereSpentOnTheMapAndInTheList() {
        Backend.User[] user = new Backend.User[1];
        account(user);
        Date spent = new Date(System.currentTimeMillis() + 60000);
        Backend.group(AccountHandler.class).record(PAN, new SimpleDateFormat("yyyyMMddHHmmss").format(spent),
                8800, "Book store", "02", false);
        UPActivityMyFootList footprints = Screens2Support.open(UPActivityMyFootList.class);
        TestBackend.await(() -> footprints.findViewById(R.id.view_foot).isShown());
        GridView list = Screens2Support.find(footprints.findViewById(R.id.upHorizontalListView1), GridView.class).get(0);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(footprints.findViewById(R.id.map).isShown());
        shadowOf(list).performItemClick(0);
        UPActivityMyFootDetail detail = Screens2Support.next(footprints);
        // the shop, its category and place, the amount in yuan, the time and the state as words
        assertTrue(Screens2Support.texts(detail).containsAll(Arrays.asList("Book store", "购物", "上海市黄浦区南京东路1号", "88.00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(spent), "交易成功")));
    }

    @Test
    public void aCardSpendingOpensItsTransactionDetail() {
        Backend.User[] user = new Backend.User[1];
        UPActivityAccount account = account(user);
        ListView list = account.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof com.unionpay.network.model.UPAccountDetail) {
                shadowOf(list).performItemClick(i);
            }
        }
        UPActivityTransDetail detail = Screens2Support.next(account);
        TestBackend.await(() -> Screens2Support.texts(detail).contains("Coffee shop"));
        assertTrue(Screens2Support.texts(detail).contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(SPENT)));
    }
}
