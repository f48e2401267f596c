package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.client3.publicpay.UPActivityCity;
import com.unionpay.data.AreaInfo;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city picker: the city the user is in, found from a fix, and the search by name or pinyin. */
@RunWith(RobolectricTestRunner.class)
public class OldCityJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void locatedCityIsChosenAndSearchNarrowsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ArrayList<AreaInfo> areas = new ArrayList<AreaInfo>();
        for (String city : new String[] {"Beijing", "Guangzhou", "Shanghai"}) {
            // The code is the name's first three letters: "Shanghai" gives "Sha", which the result
            // below must carry.
            areas.add(AreaInfo.fromJson("{\"code\":\"" + city.substring(0, 3) + "\",\"name\":\"" + city + "\"}"));
        }
        // A network fix inside Shanghai, which the picker must turn into that city.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.20);
        here.setLongitude(121.50);
        LocationManager locations = OldPages.locations(app);
        UPActivityCity picker = Robolectric.buildActivity(UPActivityCity.class,
                new Intent(app, UPActivityCity.class).putExtra("areas", areas)).setup().get();
        UPTextView located = (UPTextView) picker.findViewById(R.id.location_text);
        TestBackend.await(() -> {
            shadowOf(locations).simulateLocation(here);
            // The label is the city name followed by the localised suffix.
            return ("Shanghai" + LocalStrings.getString("text_city_suffix")).equals(located.getText().toString());
        });

        EditText search = OldPages.find(picker.findViewById(R.id.edit_city), EditText.class).get(0);
        // "gu" matches Guangzhou only, whether it is compared with the name or the pinyin.
        search.setText("gu");
        ListView list = (ListView) picker.findViewById(R.id.city_list_view);
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");

        picker.findViewById(R.id.item_location).performClick();
        // Tapping the located city returns OK with that city's area.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Sha", ((AreaInfo) shadowOf(picker).getResultIntent().getSerializableExtra("area")).getCode());
    }
}
