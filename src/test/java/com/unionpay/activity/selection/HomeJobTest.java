package com.unionpay.activity.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.AppRunner;
import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.UPActivityMain;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.BaseHandler;
import com.unionpay.stub.backend.PayBillHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.UpPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab from the launcher: its banners, shortcuts and hot coupons; the flash sale list. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
        // the city's home banners and shortcuts (base.sys.getShortcuts types 3 and 4)
        Backend.group(BaseHandler.class).shortcuts.put("3", new String[] {"1001", "1003"});
        Backend.group(BaseHandler.class).shortcuts.put("4", new String[] {"1002", "1003", "1004"});
    }

    /** The home tab of a later start, once its sections answered. */
    private static UPActivitySelection home() {
        UpPreferences.putString(RuntimeEnvironment.getApplication(), "currentVersion", DeviceInfo.getVersionCode(), 1);
        UPActivitySelection home = (UPActivitySelection) ((UPActivityMain) new AppRunner().launch()).getCurrentActivity();
        TestBackend.await(() -> home.bills != null && home.selectionItems != null && home.bannerItems != null);
        return home;
    }

    /** The screen the app's delegate opens for the app started from the home tab. */
    private static String appOpened(UPActivitySelection home) {
        Intent delegate = shadowOf(home).getNextStartedActivity();
        return ((Intent) delegate.getParcelableExtra("innerIntent")).getComponent().getShortClassName();
    }

    @Test
    public void bannersShowTheCitysBannerAppsAndOpenOne() {
        UPActivitySelection home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_selection_top_container);
        Screens2Support.layOut(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) home.findViewById(R.id.view_top_dots_container)).getChildCount());
        pager.getChildAt(0).performClick();
        assertEquals(".activity.life.payment.UPActivityMobilePayment", appOpened(home));
    }

    @Test
    public void shortcutsShowTheCitysShortcutAppsAndOpenOne() {
        UPActivitySelection home = home();
        GridView grid = (GridView) home.findViewById(R.id.gv_selection_apps);
        List<String> names = new ArrayList<>();
        for (TextView text : Screens2Support.find(grid, TextView.class)) {
            names.add(text.getText().toString());
        }
        assertEquals(Arrays.asList("Repayment", "Transfer", "Tap card"), names);
        grid.performItemClick(null, 1, 0);
        assertEquals(".activity.life.payment.UPActivityTransType", appOpened(home));
    }

    @Test
    public void hotCouponsAreTheCitysMostDownloadedAndOpenTheirPage() {
        Backend.group(PayBillHandler.class).download("6222020200112233445", "C004");
        UPActivitySelection home = home();
        assertEquals(4, home.bills.length);
        for (int i = 0; i < 4; i++) {
            assertTrue(!"C005".equals(home.bills[i].getBillId()));
            assertTrue(i == 0 || Integer.parseInt(home.bills[i - 1].getDownloadNum()) >= Integer.parseInt(home.bills[i].getDownloadNum()));
        }
        assertTrue(Screens2Support.texts(home).contains(home.bills[0].getBillShowTitle(true)));
        ((GridView) home.findViewById(R.id.gv_selection_coupon)).performItemClick(null, 0, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").contains("billId=" + home.bills[0].getBillId()));
    }

    @Test
    public void aClosedHomeNoLongerTakesTheGuideImageBroadcast() {
        ((UPActivityMain) home().getParent()).getLocalActivityManager().removeAllActivities();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.unionpay.USRIMAGEDOWNLOAD")).isEmpty());
    }

    /** Nothing in the app starts the flash sale list: it is opened by its intent. */
    @Test
    public void flashSaleListsTheCitysSalesAndOpensOne() {
        UPActivitySecondKill sale = Screens2Support.open(UPActivitySecondKill.class);
        TestBackend.await(() -> sale.loadState == 1);
        List<String> texts = Screens2Support.texts(sale);
        assertTrue(texts.containsAll(Arrays.asList("万达影城", "Stay tuned", "家乐福", "No limit num", "拉面满50减10", "No coupon left")));
        assertTrue(!texts.contains("北京拉面满50减10"));
        ListView list = Screens2Support.find(sale.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertTrue(shadowOf(sale).getNextStartedActivity().getStringExtra("url").contains("billId=C003"));
    }
}
