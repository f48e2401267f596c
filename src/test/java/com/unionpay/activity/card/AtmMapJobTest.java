package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.stub.backend.TestBackend;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card's ATM map: the bank's ATMs within 5 km of the user's fix, from the POI search stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AtmMapJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void theBanksAtmsNearTheUserAreMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the map may read the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PoiSearch.addPoi(new PoiItem("招商银行ATM(外滩)", "中山东一路18号", "银行", new LatLonPoint(31.2400, 121.4900)));
        PoiSearch.addPoi(new PoiItem("招商银行ATM(人民广场)", "南京东路100号", "银行", new LatLonPoint(31.2340, 121.4760)));
        // About 85 km west of the fix (0.89° of longitude at about 95 km per degree), well outside
        // 5 km.
        PoiSearch.addPoi(new PoiItem("招商银行ATM(苏州)", "人民路1号", "银行", new LatLonPoint(31.2990, 120.5850)));
        // This ATM is the nearest to the fix, about 50 m away, but it belongs to another bank and
        // must be filtered out.
        PoiSearch.addPoi(new PoiItem("中国银行ATM(人民广场)", "南京东路120号", "银行", new LatLonPoint(31.2345, 121.4755)));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2350);
        here.setLongitude(121.4750);
        shadowOf(locations).simulateLocation(here);

        // the card detail's menu opens the map with the card's bank
        UPActivityGaoDeATM map = Screens1Pages.open(UPActivityGaoDeATM.class,
                new Intent(app, UPActivityGaoDeATM.class).putExtra("bank", "招商银行"));
        Screens1Pages.await(() -> {
            // A listener the map registers after the first simulated fix hears only later fixes,
            // so the fix is sent again on every poll.
            shadowOf(locations).simulateLocation(here);
            return atms(map) != null;
        });
        // nearest first; the one in another city and the other bank's are not shown
        AtmMarkerInfo[] found = atms(map);
        assertEquals(2, found.length);
        assertEquals("招商银行ATM(人民广场)", found[0].name);
        assertEquals("南京东路100号", found[0].address);
        assertEquals("招商银行ATM(外滩)", found[1].name);
    }

    private static AtmMarkerInfo[] atms(UPActivityGaoDeATM map) {
        try {
            // Reads the page's private atmPoints, which stays null until the search results
            // arrive.
            Field f = UPActivityGaoDeATM.class.getDeclaredField("atmPoints");
            f.setAccessible(true);
            return (AtmMarkerInfo[]) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
