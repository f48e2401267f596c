package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.client3.menu.UPActivityPushSettings;
import com.unionpay.client3.personalcenter.UPActivityEbills;
import com.unionpay.client3.personalcenter.UPActivityGestureSettings;
import com.unionpay.client3.personalcenter.UPActivityMyCenter;
import com.unionpay.client3.personalcenter.UPActivityMyOrder;
import com.unionpay.client3.ui.OrderListAdapter;
import com.unionpay.client3.personalcenter.UPActivityMyPoint;
import com.unionpay.client3.personalcenter.UPActivityQueryBill;
import com.unionpay.client3.personalcenter.UPActivityQueryBillDetail;
import com.unionpay.client3.personalcenter.UPActivitySyncManage;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPLocalSettings;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.OldBackend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPItemSmsCode;
import com.unionpay.ui.UPPullToRefreshListView;
import com.unionpay.ui.UPSwitchButton;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UpPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre and the pages it opens: points, trade query and detail, e-bills, settings. */
@RunWith(RobolectricTestRunner.class)
public class OldPersonalCentreJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    private static void clickRow(UPTabGroup group, int row) {
        ((ViewGroup) group.getChildAt(row)).performClick();
    }

    private static OrderListAdapter orderList(UPActivityMyOrder orders) throws Exception {
        java.lang.reflect.Field field = UPActivityMyOrder.class.getDeclaredField("orderAdapter");
        field.setAccessible(true);
        return (OrderListAdapter) field.get(orders);
    }

    @Test
    public void ordersAreListedFilteredByStatusAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);
        String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
        OldBackend.order(user, "A1001", month + "01093000", "recharge", "Phone top-up", "5000", "00", "6222020200112233445");
        OldBackend.order(user, "A1002", month + "02101500", "recharge", "Phone top-up", "3000", "01", "6222020200112233445");
        UPActivityMyCenter centre = Robolectric.buildActivity(UPActivityMyCenter.class).setup().get();
        clickRow((UPTabGroup) centre.findViewById(R.id.tabs_mycenter), 3);
        Intent open = shadowOf(centre).getNextStartedActivity();

        UPActivityMyOrder orders = Robolectric.buildActivity(UPActivityMyOrder.class, open).setup().get();
        OrderListAdapter list = orderList(orders);
        // the month's header and both orders, newest first
        TestBackend.await(() -> list.getCount() == 3);
        assertEquals("A1002", list.getEntry(1).order.getOrderId());

        // the status tab's "Paid"
        orders.onFilterItemSelected(2, 1);
        TestBackend.await(() -> list.getCount() == 2);
        assertEquals("A1001", list.getEntry(1).order.getOrderId());

        orders.onBenefitItemClick(1);
        Intent result = shadowOf(orders).getNextStartedActivity();
        assertEquals("com.unionpay.activity.life.payment.UPActivityQueryResult", result.getComponent().getClassName());
        assertNotNull(result.getSerializableExtra("uporder"));
    }

    @Test
    public void filterAfterAFailedReloadListsOnlyItsOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);
        String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
        OldBackend.order(user, "B1001", month + "01093000", "recharge", "Phone top-up", "5000", "00", "6222020200112233445");
        OldBackend.order(user, "B1002", month + "02101500", "recharge", "Phone top-up", "3000", "01", "6222020200112233445");
        UPActivityMyOrder orders = Robolectric.buildActivity(UPActivityMyOrder.class).setup().get();
        OrderListAdapter list = orderList(orders);
        TestBackend.await(() -> list.getCount() == 3);

        // loading more meets a network that is down
        java.lang.reflect.Field last = UPActivityMyOrder.class.getDeclaredField("lastRequestCode");
        last.setAccessible(true);
        String server = System.getProperty(Backend.PROPERTY);
        System.setProperty(Backend.PROPERTY, "http://127.0.0.1:1");
        try {
            orders.onLoadMore();
            TestBackend.await(() -> {
                try {
                    return last.getInt(orders) == 61;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            System.setProperty(Backend.PROPERTY, server);
        }

        // the status tab's "Paid" lists its one order in place of the old list
        orders.onFilterItemSelected(2, 1);
        TestBackend.await(() -> list.getCount() == 2);
        assertEquals("B1001", list.getEntry(1).order.getOrderId());
    }

    @Test
    public void loadingMoreOrdersAppendsTheNextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);
        String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
        for (int i = 0; i < 21; i++) {
            OldBackend.order(user, "C" + (1000 + i), month + String.format("01%02d0000", i), "recharge", "Phone top-up", "100", "00", "6222020200112233445");
        }
        UPActivityMyOrder orders = Robolectric.buildActivity(UPActivityMyOrder.class).setup().get();
        OrderListAdapter list = orderList(orders);
        // the month's header and the first page of 20
        TestBackend.await(() -> list.getCount() == 21);

        // the list shows those rows and a "more" row, whose tap appends the oldest order
        ListView rows = OldPages.find(orders.getWindow().getDecorView(), UPPullToRefreshListView.class).get(0);
        assertTrue(rows.isShown());
        assertEquals(22, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        android.widget.TextView more = (android.widget.TextView) rows.getAdapter().getView(21, null, rows);
        assertEquals("More", more.getText().toString());
        more.performClick();
        TestBackend.await(() -> list.getCount() == 22);
        assertEquals("C1000", list.getEntry(21).order.getOrderId());
    }

    @Test
    public void pointsAreOpenedWithPasswordAndSmsCode() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);
        OldBackend.bindCard(user, "6222020200112233445", user.name);
        UPActivityMyCenter centre = Robolectric.buildActivity(UPActivityMyCenter.class).setup().get();
        assertEquals(user.name, ((UPTextView) centre.findViewById(R.id.tv_mycenter_username)).getText().toString());
        clickRow((UPTabGroup) centre.findViewById(R.id.tabs_mycenter), 4);
        Intent open = shadowOf(centre).getNextStartedActivity();

        UPActivityMyPoint points = Robolectric.buildActivity(UPActivityMyPoint.class, open).setup().get();
        TestBackend.await(() -> points.findViewById(R.id.point_open_panel).isShown());
        points.findViewById(R.id.point_open_wallet_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText password = OldPages.find(form.getWindow().getDecorView(), EditText.class).get(0);
        password.setText("secret88");
        UPItemMobile mobile = OldPages.find(form.getWindow().getDecorView(), UPItemMobile.class).get(0);
        OldPages.find(mobile, EditText.class).get(0).setText(user.name);
        UPItemSmsCode sms = OldPages.find(form.getWindow().getDecorView(), UPItemSmsCode.class).get(0);
        UPTextView smsButton = OldPages.find(sms, UPTextView.class).get(1);
        smsButton.performClick();
        // the code is typed once the screen has the answer (its countdown runs), as a user would
        TestBackend.await(() -> !smsButton.isEnabled());
        OldPages.find(sms, EditText.class).get(0).setText(OldBackend.smsCode(user.name));
        java.util.List<UPButton> buttons = OldPages.find(form.getWindow().getDecorView(), UPButton.class);
        buttons.get(buttons.size() - 1).performClick();

        ListView list = (ListView) points.findViewById(R.id.point_list);
        TestBackend.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertFalse(points.findViewById(R.id.point_open_panel).isShown());

        // back on the page, the query says the points are open ("0") and they are listed
        UPActivityMyPoint again = Robolectric.buildActivity(UPActivityMyPoint.class, open).setup().get();
        ListView againList = (ListView) again.findViewById(R.id.point_list);
        TestBackend.await(() -> againList.getAdapter().getCount() > againList.getHeaderViewsCount() + againList.getFooterViewsCount());
    }

    @Test
    public void tradeQueryDetailAndEbillsOfTheMonth() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);
        OldBackend.bindCard(user, "6222020200112233445", user.name);

        UPActivityQueryBill query = Robolectric.buildActivity(UPActivityQueryBill.class,
                new Intent(app, UPActivityQueryBill.class).putExtra("icon_url", "")).setup().get();
        ListView bills = (ListView) query.findViewById(R.id.bill_list);
        TestBackend.await(() -> bills.getAdapter().getCount() > bills.getHeaderViewsCount() + bills.getFooterViewsCount());
        bills.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(query).getNextStartedActivity();
        assertNotNull(detailIntent.getStringExtra("bill"));
        UPActivityQueryBillDetail detail = Robolectric.buildActivity(UPActivityQueryBillDetail.class, detailIntent).setup().get();
        assertTrue(((ViewGroup) detail.findViewById(R.id.detail_container)).getChildCount() >= 5);

        UPActivityEbills ebills = Robolectric.buildActivity(UPActivityEbills.class).setup().get();
        UPTextView count = (UPTextView) ebills.findViewById(R.id.ebill_count);
        TestBackend.await(() -> count.getText().length() > 0);
        assertEquals(bills.getAdapter().getCount() - bills.getHeaderViewsCount() - bills.getFooterViewsCount() + " transactions",
                count.getText().toString());
    }

    @Test
    public void pushGestureAndSyncSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = OldPages.login(app);

        UPActivityPushSettings push = Robolectric.buildActivity(UPActivityPushSettings.class).setup().get();
        UPSwitchButton pushSwitch = OldPages.find(push.getWindow().getDecorView(), UPSwitchButton.class).get(0);
        boolean before = pushSwitch.isChecked();
        pushSwitch.performClick();
        assertEquals(!before, UpPreferences.getBoolean4(app, "push_remind_day_state", true));

        UPActivityGestureSettings gesture = Robolectric.buildActivity(UPActivityGestureSettings.class).setup().get();
        UPSwitchButton gestureSwitch = (UPSwitchButton) gesture.findViewById(R.id.gesture_setting_switch);
        gestureSwitch.setChecked(true);
        gestureSwitch.performClick();
        TestBackend.await(() -> "0".equals(OldBackend.gestureStatus(user)));

        SyncedList<UPLocalSettings> settings = new SyncedList<UPLocalSettings>();
        settings.add2(new UPLocalSettings("push_remind_day_state", "0"));
        UPDataEngine.getInstance(app).saveData(UPDataEngine$LocalDataType.LOCAL_SETTINGS, settings);
        UPActivitySyncManage sync = Robolectric.buildActivity(UPActivitySyncManage.class).setup().get();
        sync.findViewById(R.id.bt_upload).performClick();
        TestBackend.await(() -> OldBackend.synced(user, "local_settings") != null);
        UPDataEngine.getInstance(app).saveData(UPDataEngine$LocalDataType.LOCAL_SETTINGS, new SyncedList<UPLocalSettings>());
        sync.findViewById(R.id.bt_download).performClick();
        TestBackend.await(() -> UPDataEngine.getInstance(app).<UPLocalSettings>getLocalData(UPDataEngine$LocalDataType.LOCAL_SETTINGS).containsId("push_remind_day_state"));
    }
}
