package com.unionpay.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPCheckBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The life tab: its app grid, choosing its shortcuts, opening an app through the delegate. */
@RunWith(RobolectricTestRunner.class)
public class LifeJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** The life tab with its grid laid out once the apps arrived. */
    static UPActivityLife life() {
        UPActivityLife life = Screens2Support.open(UPActivityLife.class);
        TestBackend.await(() -> life.gridAdapter.getCount() >= 3);
        Screens2Support.layOut(life.gridView);
        return life;
    }

    /** The grid cell that shows an app. */
    static View cell(UPActivityLife life, String name) {
        for (android.widget.TextView text : Screens2Support.find(life.gridView, android.widget.TextView.class)) {
            if (name.equals(text.getText().toString())) {
                View cell = text;
                while (cell.getTag(R.layout.cell_life_shortcut) == null) {
                    cell = (View) cell.getParent();
                }
                return cell;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Opens an app from the life tab of a logged-in user, once the tab knows it: the screen the app's delegate opens. */
    public static Activity openApp(String name, String appId) {
        UPActivityLife life = Screens2Support.open(UPActivityLife.class);
        TestBackend.await(() -> life.dataEngine.getAppInfo(appId) != null);
        UPActivityLife known = Screens2Support.open(UPActivityLife.class);
        TestBackend.await(() -> known.gridAdapter.getCount() >= 3);
        Screens2Support.layOut(known.gridView);
        cell(known, name).performClick();
        return Screens2Support.next(Screens2Support.next(known));
    }

    @Test
    public void anAppThatNeedsAUserAsksForTheLoginFirst() {
        Screens2Support.logout();
        UPActivityLife life = life();
        cell(life, "Top-up").performClick();
        UPActivityLifeAppDelegate delegate = Screens2Support.next(life);
        Intent login = shadowOf(delegate).getNextStartedActivity();
        assertEquals("com.unionpay.activity.UPActivityLogin", login.getComponent().getClassName());
        Screens2Support.login();
        shadowOf(delegate).receiveResult(login, 100, null);
        assertEquals("com.unionpay.activity.life.payment.UPActivityMobilePayment",
                shadowOf(delegate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(delegate.isFinishing());
    }

    @Test
    public void shortcutsAreChosenFromAllApps() {
        Screens2Support.login();
        UPActivityLife life = life();
        View add = null;
        for (int i = 0; i < life.gridView.getChildCount(); i++) {
            View child = life.gridView.getChildAt(i);
            add = child.getTag(R.layout.cell_life_shortcut) == null && child.hasOnClickListeners() ? child : add;
        }
        add.performClick();
        UPActivityAllApp all = Screens2Support.next(life);
        Screens2Support.layOut(all.findViewById(R.id.list_app));
        boolean transferWasChosen = all.dataEngine.getLocalData(UPDataEngine$LocalDataType.SHORTCUTS).containsId("1003");
        View transferRow = all.getWindow().getDecorView();
        for (android.widget.TextView text : Screens2Support.find(transferRow, android.widget.TextView.class)) {
            if ("Transfer".equals(text.getText().toString())) {
                transferRow = (View) text.getParent();
            }
        }
        Screens2Support.find(transferRow, UPCheckBox.class).get(0).performClick();
        all.onBackPressed();
        assertEquals(!transferWasChosen, all.dataEngine.getLocalData(UPDataEngine$LocalDataType.SHORTCUTS).containsId("1003"));
    }
}
