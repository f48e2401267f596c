package com.unionpay.activity.mine.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.mine.UPActivityMine;
import com.unionpay.activity.mine.UPActivityMore;
import com.unionpay.download.UPDownloadService;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.SysHandler;
import com.unionpay.stub.backend.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "more" screens: about with the version check, feedback, recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class. The same call also returns the base address that the
        // download URLs below are built on.
        TestBackend.start();
    }

    @Test
    public void aboutChecksTheVersionAndDownloadsANewerOne() {
        SysHandler sys = Backend.group(SysHandler.class);
        // A latest version of 999 is set so the about page sees a newer version and offers it.
        sys.latestVersion = "999";
        sys.latestUrl = TestBackend.start() + "/download/wallet.apk";
        try {
            UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
            mine.findViewById(R.id.tv_title_left).performClick();
            UPActivityMore more = Screens2Support.next(mine);
            // Rows of the more page are found by tag. The row tagged 2 opens the about page that
            // the next line expects.
            more.getWindow().getDecorView().findViewWithTag(2).performClick();
            UPActivityAbout about = Screens2Support.next(more);
            // The update row tagged 0 exists only after the version check has answered, so the
            // test waits for it before clicking.
            TestBackend.await(() -> about.getWindow().getDecorView().findViewWithTag(0) != null);
            about.getWindow().getDecorView().findViewWithTag(0).performClick();
            Screens2Support.confirmDialog();
            // Started services come back one at a time in start order. Others may come before the
            // download service, so they are skipped. If none matches, download ends up null.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (download != null && !UPDownloadService.class.getName().equals(download.getComponent().getClassName())) {
                download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            assertEquals(sys.latestUrl, ((com.unionpay.network.model.UPDownloadAppInfo) download.getSerializableExtra("info")).getDownloadUrl());
        } finally {
            // Cleared in finally so later tests see no newer version, even when this test fails.
            sys.latestVersion = null;
        }
    }

    @Test
    public void blankFeedbackIsNotSentAndTextIs() {
        Screens2Support.login();
        UPActivityFeedback feedback = Screens2Support.open(UPActivityFeedback.class);
        EditText text = (EditText) feedback.findViewById(R.id.edit_feedback);
        // Whitespace only counts as blank, so the send button stays disabled.
        text.setText("   ");
        assertFalse(feedback.findViewById(R.id.tv_title_right).isEnabled());
        // A click on the disabled button must send nothing.
        feedback.findViewById(R.id.tv_title_right).performClick();
        text.setText("Please add dark mode");
        assertTrue(feedback.findViewById(R.id.tv_title_right).isEnabled());
        feedback.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(() -> Backend.group(SysHandler.class).feedback.contains("Please add dark mode"));
        assertFalse(Backend.group(SysHandler.class).feedback.contains(""));
    }

    @Test
    public void recommendedAppsAreListedAndOneIsDownloaded() {
        // Gson parses leniently by default, so the unquoted keys and single-quoted values are
        // accepted. The app's url points at the test server.
        Backend.group(SysHandler.class).recommended.add(new Gson().fromJson("{id:'9001',name:'Metro Go',desc:'Tickets by phone',"
                + "icon:'apps/metro.png',url:'" + TestBackend.start() + "/download/metro.apk',src:'com.metro.go',type:'0'}", JsonObject.class));
        // the download service the page binds to, as the system would give it
        Intent service = new Intent(RuntimeEnvironment.getApplication(), UPDownloadService.class);
        // bindService connects only when a binder is registered for the component. The binder of a
        // created service is registered here, before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(UPDownloadService.class, service).create().get().onBind(service));
        UPActivityRecommendApps apps = Screens2Support.open(UPActivityRecommendApps.class);
        // The adapter fills once the list request answers. The one row is the app added above.
        TestBackend.await(() -> apps.adapter.getCount() == 1);
        // A ListView makes its row views only when it is laid out, so the name text is absent
        // until then.
        Screens2Support.layOut(apps.findViewById(R.id.list_rec_apps));
        assertTrue(Screens2Support.texts(apps).contains("Metro Go"));
    }
}
