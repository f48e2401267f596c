package com.unionpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.coupon.UPActivityCoupon;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPBill;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.stub.backend.TestBackend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list, opened from the coupons tab's city button: a city picked from the list, then one found by search; the tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class CityPickJobTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; the tab loads its bills from this backend.
        TestBackend.start();
    }

    /**
     * Runs before each test, so getInstance(app) below builds a helper on this test's application
     * instead of returning one tied to an earlier one.
     */
    @Before
    public void freshLocator() throws Exception {
        // the location helper is a singleton kept from an earlier test's application
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The brand names of the bills in the tab's private adapter, in adapter order; every item must
     * be a UPBill or the cast fails.
     */
    private static List<String> brands(UPActivityCoupon tab) {
        android.widget.ListAdapter bills;
        try {
            Field f = UPActivityCoupon.class.getDeclaredField("billAdapter");
            f.setAccessible(true);
            bills = (android.widget.ListAdapter) f.get(tab);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bills.getCount(); i++) {
            names.add(((UPBill) bills.getItem(i)).getBrandName());
        }
        return names;
    }

    /** Taps the row of the named city in the list the page shows now. */
    private static void tapCity(UPActivityCityList page, String name) {
        ListView list = page.findViewById(R.id.list_city);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each index, so a tap reaches the listener the adapter sets
            // even though the list was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            for (TextView text : Screens1Pages.find(row, TextView.class)) {
                // A row may hold texts that carry the city but take no tap; only one with a
                // listener counts.
                if (text.getTag() instanceof UPCityInfo && name.equals(((UPCityInfo) text.getTag()).getCityName())
                        && text.hasOnClickListeners()) {
                    Screens1Pages.tap(text);
                    return;
                }
            }
        }
        // Also reached when the list has not filled yet.
        throw new AssertionError("no " + name + " in the city list");
    }

    private static String cityButton(UPActivityCoupon tab) {
        return ((TextView) tab.findViewById(R.id.tv_title_left)).getText().toString();
    }

    @Test
    public void aCityPickedFromTheListOrBySearchReachesTheTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UPActivityCoupon tab = Screens1Pages.open(UPActivityCoupon.class, new Intent(app, UPActivityCoupon.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab));

        // the tab's city button opens the list; 北京 is picked from it
        Screens1Pages.tap(tab.findViewById(R.id.tv_title_left));
        UPActivityCityList cities = Screens1Pages.follow(tab, UPActivityCityList.class);
        // The list fills after the page opens; wait until it holds more than two rows before
        // looking for a city.
        Screens1Pages.await(() -> Screens1Pages.showsContent(cities) && ((ListView) cities.findViewById(R.id.list_city)).getAdapter().getCount() > 2);
        tapCity(cities, "北京");
        // Picking a city closes the list page at once.
        assertTrue(cities.isFinishing());
        // The tap itself stores the city code, so it is checked before any wait.
        assertEquals("110000", LocationHelper.getInstance(app).getCityCode());
        // The button text and the bills change only after the tab reloads, hence the wait.
        Screens1Pages.await(() -> "北京".equals(cityButton(tab)) && brands(tab).equals(java.util.Arrays.asList("味千拉面")));

        // by search: "Guang" finds 广州
        Screens1Pages.tap(tab.findViewById(R.id.tv_title_left));
        UPActivityCityList search = Screens1Pages.follow(tab, UPActivityCityList.class);
        Screens1Pages.await(() -> Screens1Pages.showsContent(search) && ((ListView) search.findViewById(R.id.list_city)).getAdapter().getCount() > 2);
        // The search text filters the list; tapCity then sees only the rows that remain.
        Screens1Pages.type(search.findViewById(R.id.edit_search), "Guang");
        tapCity(search, "广州");
        assertTrue(search.isFinishing());
        Screens1Pages.await(() -> "广州".equals(cityButton(tab)));
        assertEquals("440100", LocationHelper.getInstance(app).getCityCode());
        assertEquals("广州", LocationHelper.getInstance(app).getCityName());
    }
}
