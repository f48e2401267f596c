package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.unionpay.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash ad: a stored picture for three seconds, then the home screen with the launch's extras. */
@RunWith(RobolectricTestRunner.class)
public class OldSalesAdJobTest {

    @Test
    public void storedAdShowsThreeSecondsThenHome() {
        Application app = RuntimeEnvironment.getApplication();
        // the start-picture download leaves the picture in the device's store
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // This makes a small valid PNG for the page to decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SQLiteDatabase db = app.openOrCreateDatabase("start_pics.db", Context.MODE_PRIVATE, null);
        // The table and column names must match what the page reads; "name" is the key the "image"
        // extra selects.
        db.execSQL("CREATE TABLE IF NOT EXISTS images (name TEXT PRIMARY KEY, image BLOB)");
        ContentValues row = new ContentValues();
        row.put("name", "ad1");
        row.put("image", png.toByteArray());
        // insert returns -1 without throwing if the name is already stored; the earlier row then
        // stays.
        db.insert("images", null, row);
        db.close();

        UPActivitySalesAd ad = Robolectric.buildActivity(UPActivitySalesAd.class, new Intent(app, UPActivitySalesAd.class)
                .putExtra("image", "ad1").putExtra("which_activity", "benefits")).setup().get();
        assertNotNull(((ImageView) ad.findViewById(R.id.image_ad)).getDrawable());
        // Nothing is started while the picture's time is running.
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Advances the main looper's clock by the three seconds the ad stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(ad).getNextStartedActivity();
        assertEquals("com.unionpay.activity.UPActivityMain", home.getComponent().getClassName());
        // The launch's extra is passed on to the home screen unchanged.
        assertEquals("benefits", home.getStringExtra("which_activity"));

        // without a stored picture the home screen comes at once
        UPActivitySalesAd none = Robolectric.buildActivity(UPActivitySalesAd.class,
                new Intent(app, UPActivitySalesAd.class).putExtra("image", "gone")).setup().get();
        // "gone" has no stored row, so home is started during setup with no clock advance.
        assertNotNull(shadowOf(none).getNextStartedActivity());
    }
}
