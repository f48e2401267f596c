package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.hce.CloudCardJobTest;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.data.UPDataEngine;
import com.unionpay.mpaykit.upview.FormView;
import com.unionpay.mpaykit.upview.listview.CardListView;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.stub.backend.MpayBase;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.backend.TsmBase;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.SeTestSupport;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.uppay.PayActivityEx;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPPullToRefreshListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chip (SE) card's detail from the cards tab: its functions open the account info, the e-cash
 * recharge (the metro card's through the pay plug-in, a bank's e-cash card's with the PIN) and the card
 * apply page (to remove it); it is made the default card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipCardDetailJobTest {

    static final String METRO = "A0000003330101060003100000021000";
    static final String BANK_ECASH = "A0000003330101060063020000000003";

    /** Taps the row of the SE's card with this AID in the cards tab and opens the detail it starts. */
    private static UPActivityCardDetail openDetail(UPActivityCards tab, String aid) {
        ListView list = ((UPPullToRefreshListView) tab.findViewById(R.id.view_content_container)).getRefreshableView();
        int row = -1;
        // Only the SE's card rows are compared by AID. Bound bank cards in the same list are
        // skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object card = list.getAdapter().getItem(i);
            if (card instanceof UPTsmCardInfo && aid.equals(((UPTsmCardInfo) card).getAppID())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // its row names the type its card app is (both AIDs: e-cash), with no bill block under it
        View shown = list.getAdapter().getView(row, null, list);
        assertTrue(Screens1Pages.texts(shown).contains("[" + LocalStrings.getString("text_tsm_card_type_06") + "]"));
        assertEquals(View.GONE, shown.findViewById(R.id.cardInfoDetail).getVisibility());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        UPActivityCardDetail detail = Screens1Pages.follow(tab, UPActivityCardDetail.class);
        // The detail is usable only once the card's PBOC info has also been read.
        Screens1Pages.await(() -> Screens1Pages.showsContent(detail) && detail.pbocCardInfo != null);
        return detail;
    }

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aChipCardsFunctionsOpenTheirPagesAndItBecomesTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens1Pages.login(app);
        SeTestSupport se = new SeTestSupport();
        se.connect();
        if (StandInChip.get("eSE2").applet(METRO) != null) {
            se.delete(METRO);
        }
        StandInBank.Account funding = StandInBank.openAccount(Screens1Pages.pan("621700", 19), "135790", "冯二",
                Screens1Pages.idNumber("11010119880808123"), "13400134000", 100000);
        // "0000" is the TSM's success response.
        assertEquals("0000", se.applyAndDownload(METRO, funding).getString("resp"));
        assertEquals("0000", se.applyAndDownload(BANK_ECASH, funding).getString("resp"));
        try {
            // the cards tab lists the SE's cards; a tap opens a card's detail
            UPActivityCards tab = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
            Screens1Pages.await(() -> Screens1Pages.showsContent(tab) && tab.tsmState == 1);
            // The bank's e-cash card is recharged first. Its 2500 fen debit is already counted in
            // the funding balance that the metro load checks later.
            rechargeWithThePin(openDetail(tab, BANK_ECASH), funding);
            UPActivityCardDetail detail = openDetail(tab, METRO);

            CardDetailJobTest.menu(detail, LocalStrings.getString("label_account_info"));
            Intent account = Screens1Pages.started(detail);
            assertEquals(UPActivityAccountInfo.class.getName(), account.getComponent().getClassName());
            assertEquals(METRO, account.getStringExtra("appAid"));
            assertEquals(UPCardInfoBase.Type.MEDIA_TYPE_TSM, account.getSerializableExtra("type"));
            assertNotNull(account.getParcelableExtra("cardinfo"));
            // the account page shows the card's number, its e-cash balance as money and, asked of the TSM,
            // the account it is loaded from
            UPActivityAccountInfo info = Screens1Pages.open(UPActivityAccountInfo.class, account);
            PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(METRO);
            // The funding account is asked of the TSM and appears last, so its formatted number is
            // what the wait checks for.
            String from = com.unionpay.utils.UPUtils.cardFormat(funding.pan);
            Screens1Pages.await(() -> Screens1Pages.texts(info.getWindow().getDecorView()).contains(from));
            List<String> shown = Screens1Pages.texts(info.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains(com.unionpay.utils.UPUtils.cardFormat(applet.pan)));
            // The balance is in fen: 2500 is shown as "25.00", and 1505 as "15.05".
            String money = String.format("%d.%02d", applet.balance / 100, applet.balance % 100);
            assertTrue(shown.toString(), shown.contains(money + LocalStrings.getString("unit_rmb")));

            CardDetailJobTest.menu(detail, LocalStrings.getString("label_cash_recharge"));
            Intent recharge = Screens1Pages.started(detail);
            assertEquals(UPActivityECashRecharge.class.getName(), recharge.getComponent().getClassName());
            assertEquals(METRO, ((UPSeAppDetail) recharge.getSerializableExtra("cardinfo")).getAppAid());
            loadThroughThePayPlugin(recharge, funding);

            // made the default card of the SE
            CardDetailJobTest.menu(detail, LocalStrings.getString("btn_set_default_card"));
            Screens1Pages.await(() -> detail.isDefaultCard);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.typeDefault).getVisibility());
            assertEquals(METRO, UPDataEngine.getInstance(app).getTsmDefaultCard());

            // removing the card goes through the card apply page
            CardDetailJobTest.menu(detail, LocalStrings.getString("btn_del_card"));
            Intent remove = Screens1Pages.started(detail);
            assertEquals(UPActivityCardApply.class.getName(), remove.getComponent().getClassName());
            assertEquals(METRO, remove.getStringExtra("appAid"));
            assertEquals(1, remove.getIntExtra("transElsType", 0));
            assertTrue(remove.getBooleanExtra("default_card", false));
            // there the holder confirms with the SMS code and the PIN, and the card leaves the SE
            UPActivityCardApply apply = Screens1Pages.open(UPActivityCardApply.class, remove);
            Screens1Pages.await(() -> Screens1Pages.showsContent(apply) && "pin".equals(Screens1Pages.find(apply.getWindow()
                    .getDecorView(), UPItemPin.class).get(0).getFieldName()));
            View form = apply.getWindow().getDecorView();
            for (UPItemTextInput item : Screens1Pages.find(form, UPItemTextInput.class)) {
                // A hidden item gets "" and is skipped. String.valueOf turns a null field name
                // into "null", which matches none of the names.
                String field = item.isShown() ? String.valueOf(item.getFieldName()) : "";
                if (field.equals("cardHolderName") || field.equals("idNo") || field.equals("msisdn")) {
                    Screens1Pages.type(item, field.equals("cardHolderName") ? "Sun Qi" : field.equals("idNo")
                            ? Screens1Pages.idNumber("31010419770707456") : "13600136006");
                }
            }
            UPItemSmsCode sms = Screens1Pages.find(form, UPItemSmsCode.class).get(0);
            Screens1Pages.tap(Screens1Pages.find(sms, UPButton.class).get(0));
            Screens1Pages.await(() -> TsmBase.smsCode("13600136006") != null);
            Screens1Pages.type(sms, TsmBase.smsCode("13600136006"));
            CloudCardJobTest.typePin(Screens1Pages.find(form, UPItemPin.class).get(0), "135790");
            assertTrue(Screens1Pages.click(form, LocalStrings.getString("btn_uninstall_card")));
            // The confirmation dialog names the e-cash still on the card, in the same yuan format
            // as the balance above.
            String left = String.format("%d.%02d", applet.balance / 100, applet.balance % 100);
            Screens1Pages.answerDialog(String.format(LocalStrings.getString("tip_ebill_cash_default_balance"), left),
                    LocalStrings.getString("btn_ok"));
            Screens1Pages.await(apply::isFinishing);
            assertEquals(LocalStrings.getString("del_success"), Screens1Pages.toast());
            assertNull(StandInChip.get("eSE2").applet(METRO));
        } finally {
            // the cards this test put on the SE are removed again
            se.delete(METRO);
            se.delete(BANK_ECASH);
        }
    }

    /**
     * A bank's e-cash card is loaded by the wallet itself (recharge mode "00"): the page shows the account
     * it is loaded from, and with that account's PIN the amount moves from the account to the card.
     */
    private static void rechargeWithThePin(UPActivityCardDetail detail, StandInBank.Account funding) throws Exception {
        CardDetailJobTest.menu(detail, LocalStrings.getString("label_cash_recharge"));
        UPActivityECashRecharge recharge = Screens1Pages.follow(detail, UPActivityECashRecharge.class);
        // Mode "00" means the wallet loads the card itself, with the PIN typed on this page.
        assertEquals("00", ((UPSeAppDetail) recharge.getIntent().getSerializableExtra("cardinfo")).getRechargeMode());
        TextView account = (TextView) recharge.findViewById(R.id.tv_capital_out_account);
        Screens1Pages.await(() -> account.getText().length() > 0);
        assertEquals(com.unionpay.utils.UPUtils.getFormatCardNum(funding.pan), account.getText().toString());
        Screens1Pages.type(recharge.findViewById(R.id.item_recharge_amount), "25");
        CloudCardJobTest.typePin((UPItemPin) recharge.findViewById(R.id.edit_deal_pwd), funding.pin);
        Screens1Pages.tap(recharge.findViewById(R.id.btn_recharge));
        Screens1Pages.answerDialog(String.format(LocalStrings.getString("tip_recharge_success"), "25.00"), LocalStrings.getString("btn_ok"));
        // "25" typed is 2500 fen. The card was freshly downloaded, so its balance is exactly 2500.
        assertEquals(2500, ((PbocApplet) StandInChip.get("eSE2").applet(BANK_ECASH)).balance);
        assertEquals(100000 - 2500, funding.balance);
    }

    /**
     * The metro card's e-cash is loaded through the pay plug-in (recharge mode "01"): its verify-and-pay
     * page offers the account the card was applied with; with its PIN the payment is made, but the
     * plug-in's server leaves it unpaid until the test says "paid"; then the account pays and the card is loaded.
     */
    private static void loadThroughThePayPlugin(Intent intent, StandInBank.Account funding) {
        PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(METRO);
        long before = applet.balance;
        UPActivityECashRecharge recharge = Screens1Pages.open(UPActivityECashRecharge.class, intent);
        TextView account = (TextView) recharge.findViewById(R.id.tv_capital_out_account);
        Screens1Pages.await(() -> account.getText().length() > 0);
        assertEquals(com.unionpay.utils.UPUtils.getFormatCardNum(funding.pan), account.getText().toString());
        // In mode "01" the page has no PIN field; the PIN is asked for by the plug-in instead.
        assertEquals(View.GONE, recharge.findViewById(R.id.edit_deal_pwd).getVisibility());
        Screens1Pages.type(recharge.findViewById(R.id.item_recharge_amount), "15");
        Screens1Pages.tap(recharge.findViewById(R.id.btn_recharge));
        Intent order = Screens1Pages.started(recharge);
        PayActivityEx plugin = Screens1Pages.open(PayActivityEx.class, order);
        View page = plugin.findViewById(android.R.id.content);
        Screens1Pages.await(() -> Screens1Pages.texts(page).contains("Verify and pay"));
        assertTrue(Screens1Pages.texts(page).contains("15.00"));

        // the card picked from the list, its PIN entered
        CardListView cards = Screens1Pages.find(page, CardListView.class).get(0);
        // The plug-in shows the first 6 and last 4 digits with 6 stars between them, so a 19-digit
        // number is shown as 16 characters.
        String masked = funding.pan.substring(0, 6) + "******" + funding.pan.substring(funding.pan.length() - 4);
        assertEquals(masked, ((TextView) cards.getChildAt(0)).getText().toString());
        Screens1Pages.tap(cards.getChildAt(0));
        Screens1Pages.tap(((ViewGroup) cards.getChildAt(1)).getChildAt(0));
        Screens1Pages.await(() -> Screens1Pages.dialog() == null);
        Screens1Pages.type(Screens1Pages.find(page, FormView.class).get(0), funding.pin);
        Screens1Pages.click(page, "Pay");
        // The first Pay is refused by the plug-in's server, and the card's balance is unchanged.
        Screens1Pages.answerDialog("The payment was not made", "OK");
        assertEquals(before, applet.balance);

        // Only the next answer says "paid", so the second Pay goes through.
        MpayBase.answerNextWith("paid");
        Screens1Pages.click(page, "Pay");
        Screens1Pages.await(plugin::isFinishing);
        assertEquals(before + 1500, applet.balance);
        // The funding account has paid for both loads: 2500 for the bank's card and 1500 for the
        // metro card.
        assertEquals(100000 - 2500 - 1500, funding.balance);
        // The plug-in's result is handed to the recharge page by hand, because the two pages were
        // opened separately and nothing else delivers it.
        shadowOf(recharge).receiveResult(order, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        // (before + 1500) / 100.0 with %.2f, for example 1500 → "15.00". The decimal mark follows
        // the default locale.
        String shown = String.format(LocalStrings.getString("label_cash_balance"), String.format("%.2f", (before + 1500) / 100.0));
        Screens1Pages.await(() -> shown.equals(((TextView) recharge.findViewById(R.id.tv_ecash_balance)).getText().toString()));
    }
}
