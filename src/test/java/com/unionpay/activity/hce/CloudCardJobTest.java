package com.unionpay.activity.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.stub.backend.AppgwBase;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.ui.UPCardView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPItemTextInput;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cloud (HCE) cards: applied for with the card's holder data and PIN, activated with the SMS code, not applied for twice, made default, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudCardJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /**
     * The class and then its superclasses are searched. A name that no class declares ends in a
     * NullPointerException once getSuperclass() returns null.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    /** Types the PIN on the item's own keypad (keys shuffled; each key's id is its digit). */
    public static void typePin(UPItemPin item, String digits) throws Exception {
        // A tap on the PIN field opens its keypad popup.
        Screens1Pages.tap(Screens1Pages.find(item, android.widget.EditText.class).get(0));
        Object keypad = field(item, "keyboardPopup");
        GridView keys = (GridView) field(keypad, "keyboardGrid");
        ListAdapter adapter = keys.getAdapter();
        // Every key view is built once, before typing, so the shuffled keys can be matched by id.
        View[] all = new View[adapter.getCount()];
        for (int i = 0; i < all.length; i++) {
            all[i] = adapter.getView(i, null, keys);
        }
        for (char c : digits.toCharArray()) {
            for (View key : all) {
                // A key's id is its digit: '7' - '0' = 7 matches the key with id 7.
                if (key.getId() == c - '0') {
                    key.performClick();
                }
            }
        }
        Screens1Pages.idle();
    }

    /** Hands the finished page's result to the page that started it, as the system does. */
    private static void deliver(Activity parent, Intent started, Activity child) {
        // Under Robolectric a finished page's result reaches its starter only through this; idle
        // then runs what the starter does with it.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screens1Pages.idle();
    }

    /** The card's view in the list's stack, or null. */
    private static View cardRow(UPActivityCards list, String token) {
        UPCardView cards = list.findViewById(R.id.list_hce_cards);
        // The view for the wallet's card with this token; null once the card is gone from the
        // list.
        return cards.getViewForCard(HceWalletManager.getInstance().getPaymentCardById(token));
    }

    @Test
    public void aCloudCardIsAppliedActivatedMadeDefaultAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622202", 19);
        String id = Screens1Pages.idNumber("44030119920909123");
        StandInBank.openAccount(pan, "147258", "郑一", id, "13500135000", 0);
        // the cloud card list's "+" opens the card number form
        UPActivityCards list = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
        // The "+" is tapped only after the HCE client is ready.
        Screens1Pages.await(() -> HceWalletManager.getInstance().isClientReady());
        Screens1Pages.tap(list.findViewById(R.id.iv_title_right));
        Intent addIntent = Screens1Pages.started(list);
        UPActivityAddNewCard add = Screens1Pages.open(UPActivityAddNewCard.class, addIntent);
        Screens1Pages.type(add.findViewById(R.id.pan), pan);
        Screens1Pages.tap(add.findViewById(R.id.btn_next));

        // the issuer's form: holder, ID, mobile and the card's PIN
        Intent verifyIntent = Screens1Pages.started(add);
        UPActivityAddNewCardVerify verify = Screens1Pages.open(UPActivityAddNewCardVerify.class, verifyIntent);
        View form = verify.getWindow().getDecorView();
        // Only the exact class is taken, so a subclass of UPItemTextInput in the form is never
        // typed into here.
        Screens1Pages.type(Screens1Pages.find(form, UPItemTextInput.class).stream()
                .filter(i -> i.getClass() == UPItemTextInput.class).findFirst().get(), "郑一");
        Screens1Pages.type(Screens1Pages.find(form, UPItemID.class).get(0), id);
        Screens1Pages.type(Screens1Pages.find(form, UPItemMobile.class).get(0), "13500135000");
        typePin(Screens1Pages.find(form, UPItemPin.class).get(0), "147258");
        assertTrue(Screens1Pages.click(form, LocalStrings.getString("text_next_step")));
        Screens1Pages.await(() -> verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The new card's token comes back in the verify page's result; the later lookups use it.
        String token = shadowOf(verify).getResultIntent().getStringExtra("token");
        // The results go back in order: the verify page's result closes the number form, and then
        // the form's result goes to the list.
        deliver(add, verifyIntent, verify);
        assertTrue(add.isFinishing());
        deliver(list, addIntent, add);

        // listed, still to be activated
        View row = cardRow(list, token);
        // the bank card applied with, masked but its last four digits
        assertEquals("**** " + pan.substring(pan.length() - 4), ((TextView) row.findViewById(R.id.real_card_num)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.activate_button_ll).getVisibility());
        Screens1Pages.tap(row.findViewById(R.id.activate_btn));
        Intent activateIntent = Screens1Pages.started(list);
        assertEquals(token, activateIntent.getStringExtra("activeCardId"));
        UPActivityActivateCard activate = Screens1Pages.open(UPActivityActivateCard.class, activateIntent);
        // The backend has to issue the SMS code and the button has to turn on before the code is
        // typed.
        Screens1Pages.await(() -> AppgwBase.activationCode(token) != null && activate.findViewById(R.id.activateBtn).isEnabled());
        Screens1Pages.type(Screens1Pages.find(activate.getWindow().getDecorView(), UPItemSmsCode.class).get(0), AppgwBase.activationCode(token));
        Screens1Pages.tap(activate.findViewById(R.id.activateBtn));
        Screens1Pages.answerDialog(LocalStrings.getString("hce_activate_success_info"), LocalStrings.getString("btn_iknow"));
        assertTrue(activate.isFinishing());
        deliver(list, activateIntent, activate);
        // The row is looked up again, since the activation result may have rebuilt the card's
        // view.
        row = cardRow(list, token);
        assertEquals(View.GONE, row.findViewById(R.id.activate_button_ll).getVisibility());
        assertEquals(CPSPaymentCard.CardState.READY, HceWalletManager.getInstance().getPaymentCardById(token).getState());
        // the card's record names its bank; the bank card is not applied for twice
        assertEquals("中国工商银行", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        Screens1Pages.tap(list.findViewById(R.id.iv_title_right));
        UPActivityAddNewCard again = Screens1Pages.open(UPActivityAddNewCard.class, Screens1Pages.started(list));
        Screens1Pages.type(again.findViewById(R.id.pan), pan);
        Screens1Pages.tap(again.findViewById(R.id.btn_next));
        // The same bank card gets an "apply again" dialog, and after it no page is started.
        Screens1Pages.answerDialog(LocalStrings.getString("hce_card_apply_again"), LocalStrings.getString("auth_dlog_ok"));
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // its page: made the default card, then deleted
        Screens1Pages.tap(row.findViewById(R.id.img_card_info));
        Intent detailIntent = Screens1Pages.started(list);
        UPActivityCardDetail detail = Screens1Pages.open(UPActivityCardDetail.class, detailIntent);
        Screens1Pages.tap(detail.findViewById(R.id.btn_hce_default));
        assertEquals(LocalStrings.getString("toast_hce_default_set"), Screens1Pages.toast());
        assertTrue(HceWalletManager.getInstance().getPaymentCardById(token).isDefaultCard());
        assertFalse(detail.findViewById(R.id.btn_hce_default).isEnabled());
        Screens1Pages.tap(detail.findViewById(R.id.btn_hce_delete));
        Screens1Pages.answerDialog(LocalStrings.getString("tip_hce_delete"), LocalStrings.getString("btn_ok"));
        Screens1Pages.await(() -> detail.isFinishing());
        // The detail page reports the deletion in its result; once that reaches the list, the
        // card's row is gone.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("deleted", false));
        deliver(list, detailIntent, detail);
        assertEquals(null, cardRow(list, token));
    }
}
