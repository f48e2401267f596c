package com.unionpay.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.base.UPDialog;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of the mine, life, payment, privilege and home screens share: a user logged in
 * through the app's network layer (as the login screen leaves it), opening the screen an intent names
 * as the app would, and looking views up.
 */
public final class Screens2Support {
    /** A debit card that pays, transfers and receives, as card.list sends it. */
    public static final String DEBIT_CARD = "{pan:'6222020200112233445',bank:'ICBC',bindId:'1',cardCode:'01',cardType:'debit',"
            + "iconRelUrl:'bank/622202.png',shortening:'ICBC',supBalance:'1',supCredit:'0',supPay:'1',supCollect:'1',cardStatus:'1'}";

    private Screens2Support() {
    }

    /** A new user, logged in: the data engine holds the user's info the login answered. */
    public static Backend.User login() {
        // the screens read the date from the device clock, which starts at 1970 here
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        return Screens1Pages.login(RuntimeEnvironment.getApplication());
    }

    /** The app the wallet's app list names. */
    public static com.unionpay.network.model.UPAppInfo app(String id) {
        return UPDataEngine.getInstance(RuntimeEnvironment.getApplication()).getAppInfo(id);
    }

    /** No user logged in. */
    public static void logout() {
        UPDataEngine.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(null);
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        // A null intent fails with this message rather than in the class lookup.
        assertNotNull("no screen was opened", intent);
        try {
            // The intent must be explicit; its component names the class to build.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Not made visible, unlike Screens1Pages.open; layOut gives a list its rows when a
            // test needs them.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the activity opened last, waiting for it when it is not open yet. */
    public static <T extends Activity> T next(Activity from) {
        // The started intent is taken, so the next call waits for a later start.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result the second activity set back to the first, as the system would. */
    public static void returnResult(Activity to, Activity from, int requestCode) {
        shadowOf(to).receiveResult(new Intent().setComponent(from.getComponentName()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }

    /** The names of the items a list's adapter holds (items with a getName()). */
    public static List<String> names(android.widget.AdapterView<?> list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Null items and items with no public getName end in the catch; a getName that returns
            // null adds "null".
            Object item = list.getAdapter().getItem(i);
            try {
                names.add(String.valueOf(item.getClass().getMethod("getName").invoke(item)));
            } catch (Exception e) {
                // headers, footers and rows of other kinds
            }
        }
        return names;
    }

    /** Opens a tab of a list's filters and picks a row, as a finger would. */
    public static void pickFilter(com.unionpay.widget.UPTabListView tabs, int tab, int row) {
        // tab indexes the tab views in layout order.
        com.unionpay.widget.TabItemView tabView = find(tabs, com.unionpay.widget.TabItemView.class).get(tab);
        TestBackend.await(() -> tabView.isShown() && tabView.isClickable());
        tabView.performClick();
        android.widget.ListView[] open = new android.widget.ListView[1];
        TestBackend.await(() -> {
            for (android.widget.ListView list : find(tabs, android.widget.ListView.class)) {
                // The tab view's own list is left out; when several lists match, the last one
                // found is used.
                if (list.isShown() && list != tabs.getPullListView().getRefreshableView() && list.getAdapter() != null
                        && list.getAdapter().getCount() > row) {
                    open[0] = list;
                }
            }
            return open[0] != null;
        });
        shadowOf(open[0]).performItemClick(row);
    }

    /** Lays a list out on a phone-sized area, as the next frame would, so that its rows exist. */
    public static void layOut(View view) {
        // An exact 480 by 800, so the result does not depend on any parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Waits for a dialog with a positive button and presses it. */
    public static void confirmDialog() {
        // Only a UPDialog counts; a shown dialog of another kind keeps the wait going until it
        // times out.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UPDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((UPDialog) ShadowDialog.getLatestDialog()).getPositiveButton() != null);
        ((UPDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static List<View> find(Activity activity, Class<? extends View> type) {
        return new ArrayList<View>(find(activity.getWindow().getDecorView(), type));
    }

    /** The shown texts of the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            // isShown also checks the ancestors, so texts under a hidden parent are left out.
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Waits until the screen shows the text. */
    public static void awaitText(Activity activity, String text) {
        // Matches a whole text, not part of one.
        TestBackend.await(() -> texts(activity).contains(text));
    }
}
