package com.unionpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.unionpay.AppRunner;
import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityMine;
import com.unionpay.activity.selection.UPActivitySelection;
import com.unionpay.base.UPVersionCheckService;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.SysHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start jobs from the launcher: first start through the guide to the main tabs, later start, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void firstStartInitsThenShowsTheGuideThenTheCityListThenTheFiveTabs() {
        AppRunner app = new AppRunner();
        Activity guide = app.launch();
        assertTrue(guide instanceof UPActivityGuide);
        assertNotEquals("0000", DeviceInfo.getAppId());
        assertEquals(DeviceInfo.getVersionCode(), UpPreferences.getString2(guide, "currentVersion", 1));

        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View tryButton = visibleView(pager, R.id.btn_try);
        tryButton.performClick();
        Activity cities = app.runUntilIdle();
        assertTrue(cities instanceof UPActivityCityList);

        ListView list = (ListView) cities.findViewById(R.id.list_city);
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_city_name).performClick();
        Activity main = app.runUntilIdle();
        assertTrue(main instanceof UPActivityMain);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // the home tab's screen runs inside the main screen
        assertTrue(((UPActivityMain) main).getCurrentActivity() instanceof UPActivitySelection);
        tabs.setCurrentTab(4);
        assertTrue(((UPActivityMain) main).getCurrentActivity() instanceof UPActivityMine);
    }

    @Test
    public void laterStartGoesStraightToTheMainTabs() {
        UpPreferences.putString(RuntimeEnvironment.getApplication(), "currentVersion", DeviceInfo.getVersionCode(), 1);
        assertTrue(new AppRunner().launch() instanceof UPActivityMain);
    }

    /**
     * From Android 14 a receiver registered at run time says whether other apps may reach it; the main tabs start
     * so, and the app's own version check still brings its update notice to them.
     */
    @Test
    public void mainTabsStartUnderTheReceiverExportCheckAndShowTheAppsUpdateNotice() {
        UpPreferences.putString(RuntimeEnvironment.getApplication(), "currentVersion", DeviceInfo.getVersionCode(), 1);
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        SysHandler sys = Backend.group(SysHandler.class);
        try {
            assertTrue(new AppRunner().launch() instanceof UPActivityMain);
            sys.latestVersion = "99999";
            Robolectric.buildService(UPVersionCheckService.class, new Intent().putExtra("notify", true)).create().startCommand(0, 1);
            Screens1Pages.answerDialog("Version 99999 is out.", LocalStrings.getString("btn_update_later"));
        } finally {
            sys.latestVersion = null;
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** The login screen's own checks; logging in against the server is WelcomeLoginJobsTest's. */
    @Test
    public void loginWaitsForBothFieldsAndRefusesAMalformedAccountOnTheScreen() {
        UPActivityLogin login = Robolectric.buildActivity(UPActivityLogin.class).setup().get();
        assertFalse(login.loginButton.isEnabled());
        login.usernameField.setText("a!");
        assertFalse(login.loginButton.isEnabled());
        login.passwordField.setText("secret88");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(LocalStrings.getString("error_account_format"), ((TextView) toast).getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    private static View visibleView(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        throw new AssertionError("no visible view " + id);
    }
}
