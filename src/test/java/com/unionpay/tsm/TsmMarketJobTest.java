package com.unionpay.tsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.card.UPActivityCardApply;
import com.unionpay.activity.card.UPActivityCards;
import com.unionpay.activity.card.UPActivityMarketForCardApps;
import com.unionpay.activity.card.UPActivityMarketForCardAppsSearch;
import com.unionpay.activity.hce.CloudCardJobTest;
import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.backend.TsmBase;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.data.UPAppApplyListItem;
import com.unionpay.tsm.data.io.result.UPAppApplyResult;
import com.unionpay.tsm.data.param.UPGetApplyListParam;
import com.unionpay.tsm.data.param.UPHideApplyParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPItemTextInput;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TsmMarketJobTest {

    static final String CREDIT = "A0000003330101020063020000000001";

    /** The texts of the application's row in the page's list, which lists it once; null when it is not listed. */
    private static List<String> row(Activity page, String name) {
        List<String> found = null;
        for (ListView list : Screens1Pages.find(page.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List<String> texts = Screens1Pages.texts(list.getAdapter().getView(i, null, list));
                if (texts.contains(name)) {
                    assertNull(name + " listed twice", found);
                    found = texts;
                }
            }
        }
        return found;
    }

    /** Taps the status (action) of the application's row. */
    private static void tapStatus(Activity page, String name) {
        for (ListView list : Screens1Pages.find(page.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (Screens1Pages.texts(row).contains(name)) {
                    Screens1Pages.tap(row.findViewById(R.id.tv_app_status));
                    return;
                }
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Opens the filter tab that shows the text and picks the entry of its menu. */
    private static void pick(Activity page, String tab, String entry) {
        assertTrue(Screens1Pages.click(page.getWindow().getDecorView(), tab));
        for (ListView menu : Screens1Pages.find(page.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; menu.isShown() && menu.getAdapter() instanceof com.unionpay.ui.FilterMenuAdapter
                    && i < menu.getAdapter().getCount(); i++) {
                View item = menu.getAdapter().getView(i, null, menu);
                if (Screens1Pages.texts(item).contains(entry)) {
                    menu.performItemClick(item, i, i);
                    Screens1Pages.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no " + entry + " under " + tab);
    }

    @Test
    public void marketListsSearchesAppliesDownloadsAndDeletesAnApplet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens1Pages.login(app);
        SeTestSupport se = new SeTestSupport();
        se.connect();
        // the application not applied for on this SE yet (an earlier apply of it is hidden, as its apply page does)
        UPGetApplyListParam applies = new UPGetApplyListParam();
        applies.setSeId(se.seId);
        for (UPAppApplyListItem item : ((UPAppApplyResult) se.run(3, applies).getSerializable("msg")).getAppApplyList()) {
            if (CREDIT.equals(item.getAppAid())) {
                UPHideApplyParam hide = new UPHideApplyParam();
                hide.setApplyId(String.valueOf(item.getAppApplyId()));
                se.run(9, hide);
            }
        }
        StandInBank.Account account = StandInBank.openAccount(Screens1Pages.pan("621700", 19), "318642", "Zhao Liu",
                Screens1Pages.idNumber("11010119850505123"), "13700137001", 50000);

        // the cards tab's "add card" offers applying for a card: the market lists every application
        UPActivityCards tab = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab));
        Screens1Pages.tap(tab.findViewById(R.id.btn_add_card));
        Screens1Pages.answerDialog(LocalStrings.getString("btn_apply_card"), LocalStrings.getString("btn_apply_card"));
        UPActivityMarketForCardApps market = Screens1Pages.follow(tab, UPActivityMarketForCardApps.class);
        Screens1Pages.await(() -> row(market, "Metro e-cash card") != null);
        List<String> shown = Screens1Pages.texts(market.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("All banks", "All card types", "All states")));
        assertEquals(List.of("Contactless credit card", "Stand-in Bank Credit card", "Apply"), row(market, "Contactless credit card"));
        // a card type picked in its tab lists the applications of that type (AID characters 14-16)
        pick(market, "All card types", "E-cash card");
        assertNull(row(market, "Contactless credit card"));
        assertNotNull(row(market, "Metro e-cash card"));
        pick(market, "E-cash card", "All card types");

        // applied for with the debit account and its PIN on the keypad
        tapStatus(market, "Contactless credit card");
        UPActivityCardApply apply = Screens1Pages.follow(market, UPActivityCardApply.class);
        Screens1Pages.await(() -> Screens1Pages.showsContent(apply) && "pin".equals(Screens1Pages.find(apply.getWindow()
                .getDecorView(), UPItemPin.class).get(0).getFieldName()));
        View form = apply.getWindow().getDecorView();
        List<String> labels = Screens1Pages.texts(form);
        assertTrue(labels.toString(), labels.containsAll(List.of("Name", "ID number", "Mobile number", "Card number", "PIN")));
        for (UPItemTextInput item : Screens1Pages.find(form, UPItemTextInput.class)) {
            String field = item.isShown() ? String.valueOf(item.getFieldName()) : "";
            if (field.equals("cardHolderName") || field.equals("idNo") || field.equals("msisdn") || field.equals("pan")) {
                Screens1Pages.type(item, field.equals("cardHolderName") ? account.holderName : field.equals("idNo")
                        ? account.idNo : field.equals("msisdn") ? account.msisdn : account.pan);
            }
        }
        UPItemSmsCode sms = Screens1Pages.find(form, UPItemSmsCode.class).get(0);
        Screens1Pages.tap(Screens1Pages.find(sms, com.unionpay.widget.UPButton.class).get(0));
        Screens1Pages.await(() -> TsmBase.smsCode(account.msisdn) != null);
        Screens1Pages.type(sms, TsmBase.smsCode(account.msisdn));
        CloudCardJobTest.typePin(Screens1Pages.find(form, UPItemPin.class).get(0), account.pin);
        assertTrue(Screens1Pages.click(form, LocalStrings.getString("btn_apply_now")));
        Screens1Pages.await(apply::isFinishing);
        assertEquals(LocalStrings.getString("apply_success"), Screens1Pages.toast());

        // back in the market the application is listed once, to download; downloaded it is on the SE
        shadowOf(market).receiveResult(shadowOf(market).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Screens1Pages.await(() -> Screens1Pages.showsContent(market) && row(market, "Contactless credit card").contains("Download"));
        tapStatus(market, "Contactless credit card");
        Screens1Pages.answerDialog(LocalStrings.getString("tip_wifi_not_connected"), LocalStrings.getString("btn_direct_download"));
        Screens1Pages.await(() -> StandInChip.get("eSE2").applet(CREDIT) != null && Screens1Pages.dialog() != null);
        assertNotNull(StandInBank.account(((PbocApplet) StandInChip.get("eSE2").applet(CREDIT)).pan));

        // the search page finds it by a word of its name, ready to open
        Screens1Pages.tap(market.findViewById(R.id.iv_title_right));
        UPActivityMarketForCardAppsSearch search = Screens1Pages.follow(market, UPActivityMarketForCardAppsSearch.class);
        EditText words = search.findViewById(R.id.et_title);
        shadowOf(search).setCurrentFocus(words);
        words.setText("credit");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens1Pages.await(() -> row(search, "Contactless credit card") != null);
        assertTrue(row(search, "Contactless credit card").contains("Open"));
        assertNull(row(search, "Metro e-cash card"));

        assertEquals("0000", se.delete(CREDIT).getString("resp"));
        assertNull(StandInChip.get("eSE2").applet(CREDIT));
    }

    /** On a Samsung phone without the SE agent, the market offers the agent it brings and hands it to the installer. */
    @Test
    public void samsungPhoneWithoutTheAgentGetsItFromTheMarket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens1Pages.login(app);
        KeyValue info = new KeyValue();
        info.setValue("02");
        UPDataEngine.getInstance(app).setSeInfo(info);
        UPDataEngine.getInstance(app).setTsmSupported(true);
        UPActivityMarketForCardApps market = Screens1Pages.open(UPActivityMarketForCardApps.class,
                new Intent(app, UPActivityMarketForCardApps.class));
        Screens1Pages.answerDialog(LocalStrings.getString("agent_install_message"), LocalStrings.getString("btn_ok"));
        ShadowActivity.IntentForResult install = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(103, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        // the installer of Android 7 on takes the file as content that it is let read, as a file: link is refused
        assertEquals("content", install.intent.getData().getScheme());
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream given = app.getContentResolver().openInputStream(install.intent.getData());
                InputStream agent = app.getAssets().open("agent.apk")) {
            assertArrayEquals(agent.readAllBytes(), given.readAllBytes());
        }
    }
}
