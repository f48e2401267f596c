package com.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.unionpay.activity.UPActivityGuide;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.UPActivityMain;
import com.unionpay.activity.UPActivityWelcome;
import com.unionpay.activity.mine.UPActivityMine;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPOfflineResp;
import com.unionpay.gesture.GestureJobsTest;
import com.unionpay.gesture.UPActivityGesturePasswordReset;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginJobsTest {
    private UPDataEngine data;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** A first start: no stored init reply, nobody logged in. */
    @Before
    public void firstStart() {
        data = UPDataEngine.getInstance(RuntimeEnvironment.getApplication());
        data.setUserInfo(null);
        SyncedList<UPOfflineResp> stored = data.getLocalData(UPDataEngine$LocalDataType.OFFLINE_RESP);
        stored.removeById("1");
        data.saveData(UPDataEngine$LocalDataType.OFFLINE_RESP, stored);
    }

    @Test
    public void withTheBackendStoppedTheWelcomeOffersARetryThatWorks() {
        AppRunner app = new AppRunner();
        Activity welcome;
        Backend.stop();
        try {
            welcome = app.launch();
            assertEquals(UPActivityWelcome.class, welcome.getClass());
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_retry).getVisibility());
        } finally {
            Backend.start();
        }
        welcome.findViewById(R.id.view_main).performClick();
        assertEquals(UPActivityGuide.class, app.runUntilIdle().getClass());
    }

    /** Fills in the login screen on top and taps login; returns the screen the app ends on. */
    private static Activity logIn(AppRunner app, String name, String password) {
        Activity login = app.current;
        ((UPEditText) login.findViewById(R.id.et_account)).setText(name);
        ((UPEditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return app.runUntilIdle();
    }

    @Test
    public void aKnownUserLogsInOnOneKeyExchangeAndTheMineTabShowsTheName() {
        Backend.User user = TestBackend.newUser("known123");
        assertNull(data.getSessionId());
        AppRunner app = new AppRunner();
        Activity login = app.start(new Intent(RuntimeEnvironment.getApplication(), UPActivityLogin.class));
        // a first login asks for a gesture password: drawn twice, it hands the login back its result
        Activity reset = logIn(app, user.name, "known123");
        UPGesturePasswordLayout lock = reset.findViewById(R.id.gesture_lock);
        GestureJobsTest.draw(lock, 0, 1, 2, 5);
        GestureJobsTest.draw(lock, 0, 1, 2, 5);
        shadowOf(login).receiveResult(new Intent(login, UPActivityGesturePasswordReset.class), shadowOf(reset).getResultCode(), null);
        Activity top = app.runUntilIdle();
        // user.newLogin and user.newGet both went encrypted, on the one session the exchange made
        assertNotNull(data.getSessionId());
        assertEquals(user.name, data.getUserInfo().getUserName());
        assertEquals(UPActivityMain.class, top.getClass());
        // the mine tab shows the name
        ((UPActivityMain) top).getTabHost().setCurrentTab(4);
        app.runUntilIdle();
        Activity mine = ((UPActivityMain) top).getCurrentActivity();
        assertTrue(AppRunner.visibleTexts(mine.getWindow().getDecorView()).contains(user.name));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Backend.User user = TestBackend.newUser("right456");
        AppRunner app = new AppRunner();
        app.start(new Intent(RuntimeEnvironment.getApplication(), UPActivityLogin.class));
        Activity top = logIn(app, user.name, "wrong456");
        assertEquals(UPActivityLogin.class, top.getClass());
        assertEquals("Wrong user name or password", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(data.getUserInfo());
    }
}
