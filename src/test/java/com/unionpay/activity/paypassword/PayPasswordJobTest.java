package com.unionpay.activity.paypassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.LocalStrings;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay password: set after binding a card, a wrong one refused on change, the change, a verify. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /**
     * Types the digits on the field's own keypad (its keys are shuffled; each key's id is its digit).
     * The keys of one keypad are all made at once, as its grid does when it shows.
     */
    static void typePin(UPActivityPayPasswordInput page, String digits) throws Exception {
        // The keypad exists only once the field shows it.
        Screens1Pages.await(() -> page.pinItem.keyboard != null && page.pinItem.keyboard.isShowing());
        typePin(page.pinItem, digits);
    }

    public static void typePin(UPItemPayPasswordItemPin pinItem, String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            // Read by reflection from a private field, so renaming keyboardGrid breaks this. The
            // grid is looked up again for every digit.
            Field grid = pinItem.keyboard.getClass().getDeclaredField("keyboardGrid");
            grid.setAccessible(true);
            GridView keys = (GridView) grid.get(pinItem.keyboard);
            ListAdapter adapter = keys.getAdapter();
            View key = null;
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each key view is made fresh rather than taken from the screen, and its id is
                // compared with the digit.
                View v = adapter.getView(i, null, keys);
                ids.append(v.getId()).append(' ');
                // c - '0' turns '7' into 7. Any non-digit matches no key and fails below, listing
                // the ids seen.
                if (v.getId() == c - '0') {
                    key = v;
                }
            }
            if (key == null) {
                throw new AssertionError("no key " + c + " among " + ids);
            }
            key.performClick();
            // Lets the press take effect before the next digit is typed.
            Screens1Pages.idle();
        }
    }

    static String label(UPActivityPayPasswordInput page) {
        return ((TextView) page.findViewById(R.id.text_lable)).getText().toString();
    }

    /** Enters a new password twice on the input page; it closes when the server took it. */
    public static void enterNewTwice(UPActivityPayPasswordInput page, String pin) throws Exception {
        typePin(page, pin);
        // The second entry is typed only after the label asks for the password again.
        Screens1Pages.await(() -> LocalStrings.getString("text_pay_lablesettingtwo").equals(label(page)));
        typePin(page, pin);
        Screens1Pages.await(() -> page.isFinishing());
        // The toast is read after the page has closed, so it is the toast for the accepted
        // password.
        assertEquals(LocalStrings.getString("dlog_pay_lableok"), Screens1Pages.toast());
    }

    @Test
    public void setVerifyAndChangeThePayPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);

        // set: the card rules open the input page this way after a binding
        Intent set = new Intent(app, UPActivityPayPasswordInput.class)
                .putExtra("title", LocalStrings.getString("title_paypassword"))
                .putExtra("clues", LocalStrings.getString("text_pay_lablesetting"))
                .putExtra("tellType", 1);
        enterNewTwice(Screens1Pages.open(UPActivityPayPasswordInput.class, set), "135790");
        // The user's profile marks the password as set.
        assertEquals("1", user.profile.get("payPwdStatus").getAsString());

        // change from the pay password settings: a wrong current password is refused with the server's message
        UPActivityPayPasswordSetting settings = Screens1Pages.open(UPActivityPayPasswordSetting.class,
                new Intent(app, UPActivityPayPasswordSetting.class));
        assertTrue(Screens1Pages.click(settings.getWindow().getDecorView(), LocalStrings.getString("title_modifypaypassword")));
        UPActivityPayPasswordInput change = Screens1Pages.follow(settings, UPActivityPayPasswordInput.class);
        assertEquals(LocalStrings.getString("text_pay_lablmodify"), label(change));
        typePin(change, "111111");
        // The server's message is shown as sent, with its code included.
        Screens1Pages.await(() -> "03支付密码错误".equals(Screens1Pages.toast()));
        // A refused password clears the field for the next try.
        assertEquals(0, change.pinItem.getPasswordText().length());

        // the right one lets the new one be set twice
        typePin(change, "135790");
        // The right current password is accepted and the label returns to the set prompt, so the
        // same page takes the new password.
        Screens1Pages.await(() -> LocalStrings.getString("dlog_pay_lablecheck").equals(Screens1Pages.toast()));
        assertEquals(LocalStrings.getString("text_pay_lablesetting"), label(change));
        enterNewTwice(change, "246802");

        // verify: the old one is refused now, the new one is taken
        Intent verify = new Intent(app, UPActivityPayPasswordInput.class).putExtra("tellType", 2)
                .putExtra("clues", LocalStrings.getString("text_pay_lablmodify"));
        UPActivityPayPasswordInput check = Screens1Pages.open(UPActivityPayPasswordInput.class, verify);
        // The old password is refused now.
        typePin(check, "135790");
        Screens1Pages.await(() -> "03支付密码错误".equals(Screens1Pages.toast()));
        typePin(check, "246802");
        Screens1Pages.await(() -> LocalStrings.getString("dlog_pay_lablecheck").equals(Screens1Pages.toast()));
        // A verify page stays open after an accepted password.
        assertFalse(check.isFinishing());
    }
}
