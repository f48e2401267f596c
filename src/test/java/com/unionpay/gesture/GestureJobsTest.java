package com.unionpay.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.ui.UPGesturePasswordLayout;
import com.unionpay.utils.LocalStrings;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureJobsTest {
    private Context context;
    private GestureManager gestures;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the manager is a process-wide singleton; each test has a new application to bind it to
        java.lang.reflect.Field instance = GestureManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        gestures = GestureManager.getInstance(context);
        gestures.setUid("u" + System.nanoTime());
    }

    /** Draws a stroke through the given cells (0 to 8) of the pattern layout. */
    public static void draw(UPGesturePasswordLayout layout, int... cells) {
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
        return v.getLeft() + v.getWidth() / 2f;
    }

    private static float cy(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }

    /** Clicks the view under root whose text is the given one. */
    private static boolean click(View root, String text) {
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

    /** Sets 0-1-2-5 through the setting screen, as a logged-in user. */
    private void setGesture() {
        UPActivityGesturePasswordReset reset = Robolectric.buildActivity(UPActivityGesturePasswordReset.class).setup().get();
        UPGesturePasswordLayout lock = reset.findViewById(R.id.gesture_lock);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void settingAGestureNeedsFourPointsTwiceTheSame() {
        UPActivityGesturePasswordReset reset = Robolectric.buildActivity(UPActivityGesturePasswordReset.class).setup().get();
        UPGesturePasswordLayout lock = reset.findViewById(R.id.gesture_lock);

        draw(lock, 0, 1, 2);
        assertEquals(String.format(LocalStrings.getString("text_set_gesture_password_too_short"), 4), tips(reset));
        draw(lock, 0, 4, 8, 5);
        assertEquals(LocalStrings.getString("text_set_redraw_gesture_password"), tips(reset));
        draw(lock, 0, 4, 8, 7);
        assertEquals(LocalStrings.getString("text_set_not_matched"), tips(reset));
        assertFalse(gestures.isGestureEnabled());

        draw(lock, 0, 4, 8, 5);
        assertTrue(reset.isFinishing());
        assertTrue(gestures.isGestureEnabled());
        assertEquals(Arrays.asList(0, 4, 8, 5), gestures.getPasswordIndexes());
    }

    /** Logs a user in, sets a gesture, lets the timeout alarm fire and resumes a screen. */
    private UPActivityGesturePassword lockAfterTimeout() {
        UPUserInfo user = new UPUserInfo();
        UPDataEngine.getInstance(context).setUserInfo(user);
        gestures.onLoginOk();
        setGesture();
        gestures.sendTimeOutBroadcast(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        context.sendBroadcast(shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Activity screen = Robolectric.buildActivity(UPActivityGesturePasswordReset.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && !UPActivityGesturePassword.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the timed-out screen opens the gesture lock", next);
        return Robolectric.buildActivity(UPActivityGesturePassword.class, next).setup().get();
    }

    @Test
    public void theRightGestureUnlocksAfterTheTimeout() {
        UPActivityGesturePassword lock = lockAfterTimeout();
        draw((UPGesturePasswordLayout) lock.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(0, gestures.getUnmatchedCount());
    }

    @Test
    public void fiveWrongGesturesWipeItAndSendToLogin() {
        UPActivityGesturePassword lock = lockAfterTimeout();
        UPGesturePasswordLayout layout = lock.findViewById(R.id.gesture_lock);
        for (int i = 4; i > 0; i--) {
            draw(layout, 3, 4, 5, 8);
            assertEquals(String.format(LocalStrings.getString("text_gesture_password_error"), i), tips(lock));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        draw(layout, 3, 4, 5, 8);
        assertFalse(gestures.isGestureEnabled());
        assertNull(UPDataEngine.getInstance(context).getUserInfo());

        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LocalStrings.getString("btn_ok")));
        Intent login = shadowOf(lock).getNextStartedActivity();
        assertEquals("com.unionpay.activity.UPActivityLogin", login.getComponent().getClassName());
    }

    @Test
    public void theLockShowsTheLoginNameMasked() {
        gestures.setLoginName("13912345678");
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
