package com.unionpay.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.unionpay.AppRunner;
import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.widget.UPCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The life tab: its app grid, choosing its shortcuts, opening an app through the delegate. */
@RunWith(RobolectricTestRunner.class)
public class LifeJobTest {

    /**
     * The stub backend is started once for the class, before any screen asks it for apps.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** The life tab with its grid laid out once the apps arrived. */
    static UPActivityLife life() {
        // Opening is not enough. The grid fills only when the app list answers, and a GridView
        // makes no child views until it is laid out.
        UPActivityLife life = Screens2Support.open(UPActivityLife.class);
        TestBackend.await(() -> life.gridAdapter.getCount() >= 3);
        Screens2Support.layOut(life.gridView);
        return life;
    }

    /** The grid cell that shows an app. */
    static View cell(UPActivityLife life, String name) {
        // The first text equal to the name wins. If no cell shows the name, an AssertionError is
        // thrown.
        for (android.widget.TextView text : Screens2Support.find(life.gridView, android.widget.TextView.class)) {
            if (name.equals(text.getText().toString())) {
                View cell = text;
                // Climbs from the label to the ancestor tagged with the shortcut cell layout,
                // which is the view that takes clicks. Every shown name is expected to sit inside
                // such a cell.
                while (cell.getTag(R.layout.cell_life_shortcut) == null) {
                    cell = (View) cell.getParent();
                }
                return cell;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** The names the grid's cells show, in order. */
    static List<String> shown(UPActivityLife life) {
        // Laid out again so the children match the adapter's current content. Only laid-out
        // children with a name label are counted.
        Screens2Support.layOut(life.gridView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < life.gridView.getChildCount(); i++) {
            TextView name = (TextView) life.gridView.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Chooses an app in all apps, opened from the grid's last cell, and comes back to the tab: the grid it shows then. */
    static List<String> choose(ActivityController<UPActivityLife> tab, String name) {
        UPActivityLife life = tab.get();
        View add = null;
        for (int i = 0; i < life.gridView.getChildCount(); i++) {
            View child = life.gridView.getChildAt(i);
            // The add cell is the last child that takes clicks but carries no shortcut tag. If
            // there is no such child, add stays null.
            add = child.getTag(R.layout.cell_life_shortcut) == null && child.hasOnClickListeners() ? child : add;
        }
        // The tab is paused while all apps is in front and resumed after it, as on a device, so
        // the grid is rebuilt on resume.
        tab.pause();
        add.performClick();
        UPActivityAllApp all = Screens2Support.next(life);
        Screens2Support.layOut(all.findViewById(R.id.list_app));
        View row = all.getWindow().getDecorView();
        // The row is the parent of the last text equal to the name. If none matches, it stays the
        // whole window and that window's first check box is clicked.
        for (TextView text : Screens2Support.find(row, TextView.class)) {
            if (name.equals(text.getText().toString())) {
                row = (View) text.getParent();
            }
        }
        Screens2Support.find(row, UPCheckBox.class).get(0).performClick();
        all.onBackPressed();
        tab.resume();
        // The rebuild answers later, so the grid is read only once the chosen name is in it.
        TestBackend.await(() -> shown(life).contains(name));
        return shown(life);
    }

    /** Opens an app from the life tab of a logged-in user, once the tab knows it and the user chose it: the screen the app's delegate opens. */
    public static Activity openApp(String name, String appId) {
        // This first tab only waits until the data engine knows the app, so the tab built next
        // starts with that app's info.
        UPActivityLife life = Screens2Support.open(UPActivityLife.class);
        TestBackend.await(() -> life.dataEngine.getAppInfo(appId) != null);
        ActivityController<UPActivityLife> tab = Robolectric.buildActivity(UPActivityLife.class).setup();
        UPActivityLife known = tab.get();
        TestBackend.await(() -> known.gridAdapter.getCount() >= 3);
        // An app that is not a shortcut yet is first chosen in all apps.
        if (!shown(known).contains(name)) {
            choose(tab, name);
        }
        cell(known, name).performClick();
        // Two screens on: first the delegate, then the screen the delegate opens.
        return Screens2Support.next(Screens2Support.next(known));
    }

    @Test
    public void anAppThatNeedsAUserAsksForTheLoginFirst() {
        Screens2Support.logout();
        UPActivityLife life = life();
        cell(life, "Top-up").performClick();
        UPActivityLifeAppDelegate delegate = Screens2Support.next(life);
        // Without a logged-in user, the delegate starts the login before the app.
        Intent login = shadowOf(delegate).getNextStartedActivity();
        assertEquals("com.unionpay.activity.UPActivityLogin", login.getComponent().getClassName());
        Screens2Support.login();
        // The login's result brings the delegate on to the app's own screen, and the delegate then
        // finishes.
        shadowOf(delegate).receiveResult(login, 100, null);
        assertEquals("com.unionpay.activity.life.payment.UPActivityMobilePayment",
                shadowOf(delegate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(delegate.isFinishing());
    }

    @Test
    public void aShortcutChosenInAllAppsReachesTheGridWhoseEditModeRemovesJustTheTappedOne() {
        Screens2Support.login();
        // a new user's shortcuts: the wallet's defaults, Tap card among them though this phone has no NFC
        UPDataEngine.getInstance(RuntimeEnvironment.getApplication()).saveData(UPDataEngine$LocalDataType.SHORTCUTS,
                new SyncedList<UPAppShortcut>());
        ActivityController<UPActivityLife> tab = Robolectric.buildActivity(UPActivityLife.class).setup();
        UPActivityLife life = tab.get();
        TestBackend.await(() -> life.gridAdapter.getCount() >= 3);
        // The defaults come first in this order, and Transfer is not among them.
        assertEquals(Arrays.asList("Top-up", "Repayment"), shown(life).subList(0, 2));
        assertFalse(shown(life).contains("Transfer"));

        List<String> chosen = choose(tab, "Transfer");
        assertEquals("Transfer", chosen.get(chosen.size() - 1));
        assertTrue(life.shortcutStore.containsId("1004"));

        // A long click puts the grid in edit mode. Laying out again shows the delete icons, and
        // only the tapped cell gets one.
        cell(life, "Transfer").performLongClick();
        shown(life);
        assertEquals(View.VISIBLE, cell(life, "Transfer").findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, cell(life, "Top-up").findViewById(R.id.iv_del).getVisibility());
        cell(life, "Transfer").findViewById(R.id.iv_del).performClick();
        // the reload that the choice started answers on: the deleted app stays off the grid
        new AppRunner().runUntilIdle();
        assertFalse(shown(life).contains("Transfer"));
        assertEquals(View.GONE, cell(life, "Top-up").findViewById(R.id.iv_del).getVisibility());

        // The tab is destroyed so the next one is built from the stored shortcuts alone.
        tab.pause().stop().destroy();
        UPActivityLife restarted = life();
        assertEquals(Arrays.asList("Top-up", "Repayment"), shown(restarted).subList(0, 2));
        assertFalse(shown(restarted).contains("Transfer"));
        // The stored shortcuts outlive the destroyed tab, and the deletion has reached them.
        assertTrue(restarted.shortcutStore.containsId("1004"));
        assertFalse(restarted.shortcutStore.containsId("1003"));
    }
}
