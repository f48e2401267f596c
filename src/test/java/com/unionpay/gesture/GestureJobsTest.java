package com.unionpay.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.AppRunner;
import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPEditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The pending-intent shadow applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GestureJobsTest.ShadowSystemPendingIntent.class)
public class GestureJobsTest {
    /**
     * Host support: a phone's system keeps its own copy of a pending broadcast's intent, so an
     * update (FLAG_UPDATE_CURRENT) never writes into the Intent the app passed. Robolectric keeps
     * the app's object and writes into it, which made the gesture manager's timeout intent a
     * no-timeout one.
     */
    @Implements(PendingIntent.class)
    public static class ShadowSystemPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            // Copying the intent first means a later FLAG_UPDATE_CURRENT writes only into the
            // copy, never into the caller's object.
            return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
        }
    }

    private Context context;
    private GestureManager gestures;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the manager is a process-wide singleton; each test has a new application to bind it to
        java.lang.reflect.Field instance = GestureManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        gestures = GestureManager.getInstance(context);
        // A fresh uid per test keeps gestures stored by earlier tests from applying.
        gestures.setUid("u" + System.nanoTime());
    }

    /** Draws a stroke through the given cells (0 to 8) of the pattern layout. */
    public static void draw(UPGesturePasswordLayout layout, int... cells) {
        // All events share one timestamp: down on the first cell, a move through every cell
        // including the first, and up on the last.
        long t = SystemClock.uptimeMillis();
        View first = layout.getChildAt(cells[0]);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx(first), cy(first), 0));
        for (int cell : cells) {
            View v = layout.getChildAt(cell);
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx(v), cy(v), 0));
        }
        View last = layout.getChildAt(cells[cells.length - 1]);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx(last), cy(last), 0));
    }

    private static float cx(View v) {
        // The center in layout coordinates; left 100 and width 60 give 130.
        return v.getLeft() + v.getWidth() / 2f;
    }

    private static float cy(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }

    /** Clicks the view under root whose text is the given one. */
    private static boolean click(View root, String text) {
        // Depth-first search: the first matching view is clicked, and its performClick result is
        // returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String tips(Activity a) {
        return ((TextView) a.findViewById(R.id.tips)).getText().toString();
    }

    @Test
    public void settingAGestureNeedsFourPointsTwiceTheSame() {
        UPActivityGesturePasswordReset reset = Robolectric.buildActivity(UPActivityGesturePasswordReset.class).setup().get();
        UPGesturePasswordLayout lock = reset.findViewById(R.id.gesture_lock);

        // Three cells are refused; the tip names the minimum of 4.
        draw(lock, 0, 1, 2);
        assertEquals(String.format(LocalStrings.getString("text_set_gesture_password_too_short"), 4), tips(reset));
        draw(lock, 0, 4, 8, 5);
        assertEquals(LocalStrings.getString("text_set_redraw_gesture_password"), tips(reset));
        // After a mismatch the first stroke is kept, so drawing it once more completes the
        // setting.
        draw(lock, 0, 4, 8, 7);
        assertEquals(LocalStrings.getString("text_set_not_matched"), tips(reset));
        assertFalse(gestures.isGestureEnabled());

        draw(lock, 0, 4, 8, 5);
        assertTrue(reset.isFinishing());
        assertTrue(gestures.isGestureEnabled());
        // Cells are stored in drawing order.
        assertEquals(Arrays.asList(0, 4, 8, 5), gestures.getPasswordIndexes());
    }

    /**
     * Logs the user in on the login screen; a login that finds no gesture sets 0-1-2-5 on the
     * gesture screen it opens. Returns the screen the app ends on.
     */
    private static Activity logIn(AppRunner app, Backend.User user) {
        Activity login = app.start(new Intent(RuntimeEnvironment.getApplication(), UPActivityLogin.class));
        ((UPEditText) login.findViewById(R.id.et_account)).setText(user.name);
        ((UPEditText) login.findViewById(R.id.et_pwd)).setText(user.password);
        login.findViewById(R.id.btn_login).performClick();
        // A login that finds no gesture opens the setting screen.
        Activity reset = app.runUntilIdle();
        assertEquals(UPActivityGesturePasswordReset.class, reset.getClass());
        UPGesturePasswordLayout lock = reset.findViewById(R.id.gesture_lock);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        // The setting screen's result is handed to the login screen by hand.
        shadowOf(login).receiveResult(new Intent(login, UPActivityGesturePasswordReset.class), shadowOf(reset).getResultCode(), null);
        return app.runUntilIdle();
    }

    /**
     * The user leaves the app from the screen on top (the system tells the app its pages are
     * hidden), the gesture interval passes, and the user comes back; returns the screen on top.
     */
    private Activity leaveAndComeBack(AppRunner app, Activity top) {
        Instrumentation system = new Instrumentation();
        // Pause followed by TRIM_MEMORY_UI_HIDDEN is how the app learns it was left. An
        // ActivityGroup passes the trim to its current child.
        system.callActivityOnPause(top);
        (top instanceof ActivityGroup ? ((ActivityGroup) top).getCurrentActivity() : top)
                .onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // gesture_interval is in seconds; "60" would give 60000 ms. The alarm must fall within 2 s
        // of now plus that interval.
        long interval = Long.parseLong(LocalStrings.getString("gesture_interval")) * 1000;
        assertEquals(System.currentTimeMillis() + interval, alarm.getTriggerAtMs(), 2000);
        // The alarm's receiver runs on the looper before the screen resumes.
        alarms.fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        system.callActivityOnResume(top);
        return app.runUntilIdle();
    }

    /** A new user logs in, sets a gesture and leaves the app; coming back after the interval shows the lock. */
    private UPActivityGesturePassword lockAfterTimeout(AppRunner app, Backend.User user) {
        Activity back = leaveAndComeBack(app, logIn(app, user));
        assertEquals("the timed-out app opens the gesture lock", UPActivityGesturePassword.class, back.getClass());
        return (UPActivityGesturePassword) back;
    }

    @Test
    public void theRightGestureUnlocksAfterTheTimeout() {
        UPActivityGesturePassword lock = lockAfterTimeout(new AppRunner(), TestBackend.newUser("gesture11"));
        draw((UPGesturePasswordLayout) lock.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(0, gestures.getUnmatchedCount());
    }

    @Test
    public void fiveWrongGesturesWipeItAndSendToLoginWhereTheLockStartsAfresh() {
        Backend.User user = TestBackend.newUser("gesture22");
        AppRunner app = new AppRunner();
        UPActivityGesturePassword lock = lockAfterTimeout(app, user);
        UPGesturePasswordLayout layout = lock.findViewById(R.id.gesture_lock);
        // i is the number of tries left in the tip, counting down from 4 to 1; the fifth wrong
        // stroke is drawn after the loop.
        for (int i = 4; i > 0; i--) {
            draw(layout, 3, 4, 5, 8);
            assertEquals(String.format(LocalStrings.getString("text_gesture_password_error"), i), tips(lock));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        draw(layout, 3, 4, 5, 8);
        // The fifth wrong stroke turns the gesture off and logs the user out.
        assertFalse(gestures.isGestureEnabled());
        assertNull(UPDataEngine.getInstance(context).getUserInfo());

        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LocalStrings.getString("btn_ok")));
        Intent login = shadowOf(lock).getNextStartedActivity();
        assertEquals("com.unionpay.activity.UPActivityLogin", login.getComponent().getClassName());

        // logged in again with a new gesture, one wrong try leaves four
        lock = lockAfterTimeout(app, user);
        draw((UPGesturePasswordLayout) lock.findViewById(R.id.gesture_lock), 3, 4, 5, 8);
        assertEquals(String.format(LocalStrings.getString("text_gesture_password_error"), 4), tips(lock));
        assertTrue(gestures.isGestureEnabled());
    }

    @Test
    public void theLockShowsTheLoginNameMasked() {
        gestures.setLoginName("13912345678");
        // Masking keeps the first 3 and last 4 digits of a phone number. For an email it shortens
        // a 6-letter local part to 3 letters plus ***, and leaves "ab" whole. Other names keep 2
        // characters at each end, and "short" (5 characters) is shown unmasked.
        assertEquals("139 **** 5678", gestures.getMaskedLoginName());
        gestures.setLoginName("wallet@example.com");
        assertEquals("wal *** @example.com", gestures.getMaskedLoginName());
        gestures.setLoginName("ab@x.cn");
        assertEquals("ab@x.cn", gestures.getMaskedLoginName());
        gestures.setLoginName("walletuser");
        assertEquals("wa ** er", gestures.getMaskedLoginName());
        gestures.setLoginName("short");
        assertEquals("short", gestures.getMaskedLoginName());
    }
}
