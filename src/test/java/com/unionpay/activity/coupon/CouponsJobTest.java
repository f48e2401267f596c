package com.unionpay.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.unionpay.activity.Screens1Pages;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPBill;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.BrandHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTabListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupons tab: area, sort and category filters; search with its history; a brand collected and uncollected. */
@RunWith(RobolectricTestRunner.class)
public class CouponsJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /**
     * LocationHelper's singleton outlives the application of an earlier test, so it is cleared
     * before each one.
     */
    @Before
    public void freshLocator() throws Exception {
        // the location helper is a singleton kept from an earlier test's application
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the owner passed is null.
        instance.set(null, null);
    }

    /**
     * Only fields declared on the runtime class itself are found, not inherited ones; any
     * reflection failure fails the test.
     */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The names come from the page's billAdapter, not from the rendered rows.
     */
    static List<String> brands(UPActivityCoupon tab) {
        UPTabListView list = tab.findViewById(com.unionpay.R.id.tablist);
        ListView rows = list.getPullListView().getRefreshableView();
        List<String> names = new ArrayList<>();
        ListAdapter data = (ListAdapter) field(tab, "billAdapter");
        for (int i = 0; i < data.getCount(); i++) {
            names.add(((UPBill) data.getItem(i)).getBrandName());
        }
        return names;
    }

    /** Opens the coupons tab and waits for its first page. */
    static UPActivityCoupon openTab(Application app) {
        UPActivityCoupon tab = Screens1Pages.open(UPActivityCoupon.class, new Intent(app, UPActivityCoupon.class));
        // The first page counts as loaded once content shows and at least one brand is listed.
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab) && !brands(tab).isEmpty());
        return tab;
    }

    /** Taps the tab with the text, then the entry of the list it opens; waits for the new page. */
    private static void filter(UPActivityCoupon tab, String tabText, Object adapter, String entry) {
        String before = brands(tab).toString() + System.nanoTime();
        assertTrue(Screens1Pages.click(tab.findViewById(com.unionpay.R.id.tablist), tabText));
        // Several ListViews are in the window, so the filter's own list is found by adapter
        // identity; with no match, get() throws.
        ListView list = Screens1Pages.find(tab.getWindow().getDecorView(), ListView.class).stream()
                .filter(l -> l.getAdapter() == adapter).findFirst().get();
        pick(list, entry);
        // The new page counts as loaded once content shows and billLoadState is no longer 0.
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab) && !field(tab, "billLoadState").equals(0));
    }

    private static void pick(ListView list, String entry) {
        // The first row whose texts contain the entry is clicked; its position is passed as the id
        // too. With no such row, the test fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screens1Pages.texts(row).contains(entry)) {
                list.performItemClick(row, i, i);
                Screens1Pages.idle();
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    @Test
    public void couponsAreFilteredByAreaSortAndCategory() {
        Application app = RuntimeEnvironment.getApplication();
        // The location is set before the tab opens, so the first page and the "nearest" sort use
        // it.
        LocationHelper.getInstance(app).setLocation("31.2335", "121.4745");
        UPActivityCoupon tab = openTab(app);
        assertEquals("[味千拉面, 星巴克, 家乐福, 万达影城]", brands(tab).toString());

        // business area
        filter(tab, LocalStrings.getString("all_biz_area"), field(tab, "bizAreaAdapter"), "徐家汇");
        assertEquals("[味千拉面, 万达影城]", brands(tab).toString());
        // The area tab now shows "徐家汇"; choosing the "all" entry clears the filter, so the sorts
        // below cover all four brands.
        filter(tab, "徐家汇", field(tab, "bizAreaAdapter"), LocalStrings.getString("all_biz_area"));
        // sort: newest first, then nearest to the user (at People's Square)
        filter(tab, "默认排序", field(tab, "sortAdapter"), "最新发布");
        assertEquals("[万达影城, 星巴克, 家乐福, 味千拉面]", brands(tab).toString());
        // The sort tab's label is now the sort chosen last.
        filter(tab, "最新发布", field(tab, "sortAdapter"), "离我最近");
        assertEquals("家乐福", brands(tab).get(0));
        // category, then one of its types
        assertTrue(Screens1Pages.click(tab.findViewById(com.unionpay.R.id.tablist), LocalStrings.getString("all_merchant")));
        View panel = (View) field(tab, "twoLevelList");
        List<ListView> levels = Screens1Pages.find(panel, ListView.class);
        // The second list in the panel lists the types of the category picked in the first.
        pick(levels.get(0), "美食");
        pick(levels.get(1), "甜品");
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab) && !field(tab, "billLoadState").equals(0));
        assertEquals("[星巴克]", brands(tab).toString());
    }

    private static List<String> searchResults(UPActivityCouponSearch search) {
        ListAdapter data = (ListAdapter) field(search, "billAdapter");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            names.add(((UPBill) data.getItem(i)).getBrandName());
        }
        return names;
    }

    @Test
    public void aSearchFindsCouponsAndIsKeptInTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        UPActivityCoupon tab = openTab(app);
        // the tab's search box opens the search page
        Screens1Pages.tap(tab.findViewById(com.unionpay.R.id.et_title));
        UPActivityCouponSearch search = Screens1Pages.follow(tab, UPActivityCouponSearch.class);
        Screens1Pages.await(() -> Screens1Pages.showsContent(search));
        EditText box = search.findViewById(com.unionpay.R.id.et_title);
        // The shadow's current focus is also set, so getCurrentFocus() returns the box under
        // Robolectric.
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);
        box.setText("拉面");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens1Pages.await(() -> !searchResults(search).isEmpty());
        assertEquals("[味千拉面]", searchResults(search).toString());
        // The page is finished, so the next search page is a new one that has only the kept
        // history to go on.
        search.finish();

        // the next search page offers the keyword again; a tap on it searches once more
        UPActivityCouponSearch again = Screens1Pages.open(UPActivityCouponSearch.class, new Intent(app, UPActivityCouponSearch.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(again));
        // the title box has the focus, as when the page opens
        shadowOf(again).setCurrentFocus(again.findViewById(com.unionpay.R.id.et_title));
        ListView history = again.findViewById(com.unionpay.R.id.historyList);
        // The keyword is expected as the first history row after the header views.
        assertTrue(Screens1Pages.texts(history.getAdapter().getView(history.getHeaderViewsCount(), null, history)).contains("拉面"));
        pick(history, "拉面");
        Screens1Pages.await(() -> !searchResults(again).isEmpty());
        assertEquals("[味千拉面]", searchResults(again).toString());
        // A tap on the history entry also puts its keyword back in the box.
        assertEquals("拉面", ((EditText) again.findViewById(com.unionpay.R.id.et_title)).getText().toString());
    }

    @Test
    public void aBrandIsCollectedAndUncollected() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        // the welcome page opens a brand's page this way (a pushed link of type 10)
        Intent open = new Intent(app, UPActivityBrandDetail.class)
                .putExtra("url", AppConfig.serverUrl + "brand/B002")
                .putExtra("brandId", "B002").putExtra("cityCd", "310000");
        UPActivityBrandDetail brand = Screens1Pages.open(UPActivityBrandDetail.class, open);
        TextView collect = brand.findViewById(com.unionpay.R.id.tv_collect);
        Screens1Pages.await(() -> LocalStrings.getString("collect_brand").equals(collect.getText().toString()));

        // The tap goes to the text's parent view.
        Screens1Pages.tap(brand.findViewById(com.unionpay.R.id.tv_collect_parent));
        Screens1Pages.await(() -> LocalStrings.getString("uncollect_brand").equals(collect.getText().toString()));
        assertEquals(LocalStrings.getString("tip_collect_success"), Screens1Pages.toast());
        // The backend keeps the user's favourites, so collecting shows there as well as on the
        // button.
        assertTrue(Backend.group(BrandHandler.class).favourites(user).contains("B002"));

        Screens1Pages.tap(brand.findViewById(com.unionpay.R.id.tv_collect_parent));
        Screens1Pages.await(() -> LocalStrings.getString("collect_brand").equals(collect.getText().toString()));
        assertEquals(LocalStrings.getString("tip_uncollect_success"), Screens1Pages.toast());
        assertFalse(Backend.group(BrandHandler.class).favourites(user).contains("B002"));
    }
}
