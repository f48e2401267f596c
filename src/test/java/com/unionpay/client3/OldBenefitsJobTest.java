package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPBenefitDetailData;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.ui.UPPullToRefreshListView;
import com.unionpay.ui.UPTextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Benefits near the user: the list by location and filter, search, the detail saved to the collection, the collection. */
@RunWith(RobolectricTestRunner.class)
public class OldBenefitsJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    private static ListView results(android.app.Activity activity) {
        return OldPages.find(activity.getWindow().getDecorView(), UPPullToRefreshListView.class).get(0);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void nearbyBenefitsFilterSearchAndSaveToCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UPDataEngine data = UPDataEngine.getInstance(app);
        data.setBaseUrl(TestBackend.start() + "/wallet/");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2351);
        here.setLongitude(121.4751);
        LocationManager locations = OldPages.locations(app);

        UPActivityBenefits benefits = Robolectric.buildActivity(UPActivityBenefits.class).setup().get();
        ListView list = results(benefits);
        TestBackend.await(() -> {
            shadowOf(locations).simulateLocation(here);
            return list.getAdapter() != null && rows(list) > 0;
        });
        assertEquals(8, rows(list));
        // the nearest first: the noodle bar at the very place
        assertEquals("Nanjing Road Noodles", ((UPTextView) list.getAdapter().getView(0, null, list).findViewById(R.id.benefit_item_name)).getText().toString());

        // the business-type tab, then "Food"
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) benefits.findViewById(R.id.benefit_tab_listview)).getChildAt(0)).getChildAt(1);
        tabs.getChildAt(1).performClick();
        ListView filters = OldPages.find(benefits.findViewById(R.id.benefit_tab_listview), com.unionpay.ui.UPListView.class).get(0);
        filters.performItemClick(null, 1, 1);
        TestBackend.await(() -> rows(list) == 3);

        // search from the list's right button, with its filters handed over
        ((ViewGroup) benefits.findViewById(R.id.btn_right)).getChildAt(0).performClick();
        Intent searchIntent = shadowOf(benefits).getNextStartedActivity();
        UPActivityBenifitsSearch search = Robolectric.buildActivity(UPActivityBenifitsSearch.class, searchIntent).setup().get();
        TestBackend.await(() -> {
            shadowOf(locations).simulateLocation(here);
            return search.searchState == 5;
        });
        OldPages.find(search.findViewById(R.id.benefit_search_input), EditText.class).get(0).setText("coffee");
        search.findViewById(R.id.benefit_search_button).performClick();
        ListView found = results(search);
        TestBackend.await(() -> found.getAdapter() != null && rows(found) > 0);
        assertEquals(1, rows(found));

        // its detail, saved with the title's right button
        found.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(search).getNextStartedActivity();
        assertEquals("m02", detailIntent.getStringExtra("busi_id"));
        UPActivityCardBenefitDetail detail = Robolectric.buildActivity(UPActivityCardBenefitDetail.class, detailIntent).setup().get();
        UPTextView name = (UPTextView) detail.findViewById(R.id.benefitdetail_item_merchantname);
        TestBackend.await(() -> name.getText().length() > 0);
        assertEquals("Bund Coffee", name.getText().toString());
        ((ViewGroup) detail.findViewById(R.id.btn_right)).getChildAt(0).performClick();
        assertTrue(data.getLocalData(UPDataEngine$LocalDataType.COLLECTION).containsId("m02"));

        UPActivityMyCollection collection = Robolectric.buildActivity(UPActivityMyCollection.class).setup().get();
        List<UPTextView> count = OldPages.find(collection.findViewById(R.id.collection_count), UPTextView.class);
        assertEquals("1 saved, room for 49 more", count.get(0).getText().toString());
    }

    @Test
    public void phoneAreaOffersTheMerchantsNumbersToDial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UPDataEngine data = UPDataEngine.getInstance(app);
        // a saved merchant with two phone numbers; its detail opens from the saved copy
        UPBenefitDetailData saved = new UPBenefitDetailData();
        saved.initFromJsonString("{\"busi_id\":\"m90\",\"name\":\"Bund Coffee\",\"info\":\"15% off\"}");
        Field tel = UPBenefitDetailData.class.getDeclaredField("tel");
        tel.setAccessible(true);
        tel.set(saved, "021-63211234、021-63215678");
        SyncedList<UPBenefitDetailData> collection = data.getLocalData(UPDataEngine$LocalDataType.COLLECTION);
        collection.add2(saved);
        try {
            UPActivityCardBenefitDetail detail = Robolectric.buildActivity(UPActivityCardBenefitDetail.class,
                    new Intent(app, UPActivityCardBenefitDetail.class).putExtra("busi_id", "m90")).setup().get();
            detail.findViewById(R.id.benefitdetail_call).performClick();
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertTrue(chooser != null && chooser.isShowing());
            // the second number: the title, then a row for each number
            ViewGroup scroll = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) scroll.getChildAt(0)).getChildAt(2).performClick();
            Intent dial = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:021-63215678", dial.getDataString());
        } finally {
            collection.removeById("m90");
        }
    }
}
