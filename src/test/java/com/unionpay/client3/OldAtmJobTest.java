package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.mapbar.android.maps.MapView;
import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.ui.UPTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ATM map: the ATMs within 2 km of the user's fix, as markers whose tap shows name and address. */
@RunWith(RobolectricTestRunner.class)
public class OldAtmJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void atmsAroundTheUserAreMarkedOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the page may ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The page looks up its app by the "appId" extra; the name found there becomes the title.
        UPDataEngine.getInstance(app).saveAppInfos(new UPAppInfo[] {GsonHolder.getGson().fromJson(
                "{\"id\":\"atm\",\"name\":\"ATM\"}", UPAppInfo.class)});
        LocationManager locations = OldPages.locations(app);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2350);
        here.setLongitude(121.4750);

        UPActivityATM atm = Robolectric.buildActivity(UPActivityATM.class,
                new Intent(app, UPActivityATM.class).putExtra("appId", "atm")).setup().get();
        assertEquals("ATM", ((UPTextView) atm.findViewById(R.id.title_text)).getText().toString());
        MapView map = (MapView) atm.findViewById(R.id.map_view);
        // The fix is sent on every poll, so it still arrives if the page starts listening late.
        TestBackend.await(() -> {
            shadowOf(locations).simulateLocation(here);
            return map.e().size() == 2;
        });
        // the user's dot and the overlay of the ATMs within 2 km; the map is centred on the user
        assertEquals(31235000, map.fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6());
        // the marker is drawn above its point: a tap on it shows the ATM, one below the point nothing; where
        // markers overlap, the one drawn last is on top (Bank of China's over Bank of Shanghai's)
        android.graphics.Point at = map.toPixels(new com.mapbar.android.maps.g(31235200, 121476000));
        // Taps land 16 px above the ATM's point and then 16 px below it.
        map.e().get(1).onTap(map.fromPixels(at.x, at.y - 16), map);
        assertEquals(View.VISIBLE, atm.infoWindow.getVisibility());
        assertEquals("Bank of China ATM", atm.infoName.getText().toString());
        // the box is white behind its texts only, not over the marker below them
        assertNull(atm.infoWindow.getBackground());
        assertNotNull(((View) atm.infoName.getParent()).getBackground());
        // A tap that misses every marker hides the box again.
        map.e().get(1).onTap(map.fromPixels(at.x, at.y + 16), map);
        assertEquals(View.GONE, atm.infoWindow.getVisibility());
    }
}
