package com.unionpay.client3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.client3.personalcenter.UPActivityMyCard$MyCardData;
import com.unionpay.client3.personalcenter.UPActivityMyCardTsmDetail;
import com.unionpay.client3.tsm.UPActivityAccountView;
import com.unionpay.client3.tsm.UPActivityCardIntro;
import com.unionpay.client3.tsm.UPActivityEbillRecharge;
import com.unionpay.client3.tsm.UPActivityTransRecords;
import com.unionpay.client3.tsm.UPActivityTsmMarketing;
import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.backend.OldBackend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.SeTestSupport;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A credit card application on the phone's secure element (a ZTE phone, its SE stand-in): the SE card
 * hub opened by explicit intent, and from it the e-cash recharge, the account, the records and the
 * introduction; then the sign-up of that card with a mobile number.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTsmCardJobTest {

    static final String CREDIT = "A0000003330101020063020000000001";

    private SeTestSupport se;

    /** What the host's card market did before: the SE found, the application applied for and downloaded. */
    private void download(StandInBank.Account account) {
        se = new SeTestSupport();
        se.connect();
        assertEquals("0000", se.applyAndDownload(CREDIT, account).getString("resp"));
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void seCardHubRechargeAccountRecordsIntroAndSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OldPages.login(app);
        StandInBank.Account funding = StandInBank.openAccount("6217000077" + String.format("%06d", System.nanoTime() % 1000000),
                "975310", "Han Meimei", "110101199202021234", "13900007777", 100000);
        download(funding);
        try {
            PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(CREDIT);

            // the hub, as the card list opens it: the card's data, its application and version
            Intent intent = new Intent(app, UPActivityMyCardTsmDetail.class);
            intent.putExtra("card_data", UPActivityMyCard$MyCardData.fromJson(
                    "{\"pan\":\"" + applet.pan + "\",\"app_aid\":\"" + CREDIT + "\",\"card_category\":2}"));
            intent.putExtra("appAid", CREDIT);
            intent.putExtra("appVersion", "01");
            UPActivityMyCardTsmDetail hub = open(UPActivityMyCardTsmDetail.class, intent);
            UPTextView name = (UPTextView) hub.findViewById(R.id.my_card_name);
            TestBackend.await(() -> name.getText().length() > 0);
            assertEquals("Contactless credit card", name.getText().toString());
            assertEquals(UPUtils.getFormatCardNum(applet.pan),
                    ((UPTextView) hub.findViewById(R.id.idTvBankName)).getText().toString());
            assertEquals(View.VISIBLE, hub.findViewById(R.id.idMyCardTsmSpecialContent).getVisibility());

            // e-cash recharge of 25.00 from the account behind the card, with its PIN
            hub.findViewById(R.id.idMyCardTsmEbillRecharge).performClick();
            UPActivityEbillRecharge recharge = open(UPActivityEbillRecharge.class, shadowOf(hub).getNextStartedActivity());
            UPTextView balance = (UPTextView) recharge.findViewById(R.id.balance);
            TestBackend.await(() -> balance.getText().length() > 0);
            assertTrue(balance.getText().toString(), balance.getText().toString().contains("0.00"));
            OldPages.find(recharge.findViewById(R.id.amount), EditText.class).get(0).setText("25");
            OldIcCardJobTest.typePin((UPItemPin) recharge.findViewById(R.id.pin), funding.pin);
            UPButton submit = (UPButton) recharge.findViewById(R.id.submit);
            assertTrue(submit.isEnabled());
            submit.performClick();
            TestBackend.await(() -> balance.getText().toString().contains("25.00"));
            assertEquals(97500, funding.balance);
            // no load past the card's e-cash ceiling of 1000.00
            OldPages.find(recharge.findViewById(R.id.amount), EditText.class).get(0).setText("980");
            OldIcCardJobTest.typePin((UPItemPin) recharge.findViewById(R.id.pin), funding.pin);
            submit.performClick();
            assertEquals(LocalStrings.getString("error_recharge_over_limit"), ShadowToast.getTextOfLatestToast());
            assertEquals(97500, funding.balance);

            // the account: the card number read from the SE, and its CVN2 (a credit card application)
            hub.findViewById(R.id.idMyCardTsmAccountView).performClick();
            UPActivityAccountView account = open(UPActivityAccountView.class, shadowOf(hub).getNextStartedActivity());
            UPTextView number = (UPTextView) account.findViewById(R.id.tv_card_number_value);
            TestBackend.await(() -> number.getText().length() > 0);
            assertEquals(UPUtils.cardFormat(applet.pan), number.getText().toString());
            assertEquals(View.VISIBLE, account.findViewById(R.id.tv_cvn_value).getVisibility());

            // the records the card logged: the load of 25.00
            hub.findViewById(R.id.idMyCardTsmTransRecords).performClick();
            UPActivityTransRecords records = open(UPActivityTransRecords.class, shadowOf(hub).getNextStartedActivity());
            ListView list = (ListView) records.findViewById(R.id.list_trans_records);
            TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
            String amount = ((UPTextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                    .findViewById(R.id.item_right_text)).getText().toString();
            assertTrue(amount, amount.endsWith("25.00"));

            // the introduction the TSM gives for the application
            hub.findViewById(R.id.idMyCardTsmCardIntro).performClick();
            UPActivityCardIntro intro = open(UPActivityCardIntro.class, shadowOf(hub).getNextStartedActivity());
            assertEquals("Contactless credit card of Stand-in Bank",
                    ((UPTextView) intro.findViewById(R.id.tag_cardintro_content)).getText().toString());

            // the sign-up: the cards on the SE by number, the mobile number, sent to the server
            UPActivityTsmMarketing signUp = open(UPActivityTsmMarketing.class, new Intent(app, UPActivityTsmMarketing.class));
            UPItemDownSelector cards = (UPItemDownSelector) signUp.findViewById(R.id.selector_card);
            TestBackend.await(() -> cards.getResultValue() != null);
            cards.applyValue(applet.pan);
            OldPages.find(signUp.findViewById(R.id.input_mobile), EditText.class).get(0).setText("13900008888");
            UPButton send = (UPButton) signUp.findViewById(R.id.btn_submit);
            assertTrue(send.isEnabled());
            send.performClick();
            TestBackend.await(() -> OldBackend.enrolledMobile(applet.pan) != null);
            assertEquals("13900008888", OldBackend.enrolledMobile(applet.pan));
        } finally {
            se.delete(CREDIT);
        }
    }

    /** On a phone without a supported SE the SE pages close and open the TSM's page for unsupported devices. */
    @Test
    public void unsupportedPhoneGetsTheTsmPage() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        UPDataEngine data = UPDataEngine.getInstance(app);
        boolean supported = data.isTsmSupported();
        data.setTsmSupported(false);
        try {
            UPActivityAccountView page = open(UPActivityAccountView.class, new Intent(app, UPActivityAccountView.class));
            assertTrue(page.isFinishing());
            Intent web = shadowOf(page).getNextStartedActivity();
            assertEquals("com.unionpay.cordova.UPActivityWeb", web.getComponent().getClassName());
            String page2 = data.getTsmUnsupportedPage();
            assertEquals(page2 == null || page2.isEmpty() ? com.unionpay.tsm.utils.TsmConstants.NOT_SUPPORT_URL : page2,
                    web.getStringExtra("url"));
        } finally {
            data.setTsmSupported(supported);
        }
    }

    /** A Samsung phone without the SE agent offers the agent that the app brings, and installs it. */
    @Test
    public void samsungPhoneWithoutTheAgentOffersToInstallIt() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        UPDataEngine data = UPDataEngine.getInstance(app);
        KeyValue before = data.getSeInfo();
        boolean supported = data.isTsmSupported();
        KeyValue info = new KeyValue();
        info.setValue("02");
        data.setSeInfo(info);
        data.setTsmSupported(true);
        UPActivityAccountView page = open(UPActivityAccountView.class, new Intent(app, UPActivityAccountView.class));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && OldPages.find(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), UPTextView.class).stream().anyMatch(t -> t.getText().toString()
                .equals(LocalStrings.getString("agent_install_message"))));
        for (UPButton button : OldPages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), UPButton.class)) {
            if (button.getText().toString().equals(LocalStrings.getString("btn_ok"))) {
                button.performClick();
            }
        }
        ShadowActivity.IntentForResult install = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(999, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals("content", install.intent.getData().getScheme());
        // the agent did not get installed: the page says so and offers to try again
        shadowOf(page).receiveResult(install.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(LocalStrings.getString("error_agent_install_failed"), ShadowToast.getTextOfLatestToast());
        data.setSeInfo(before);
        data.setTsmSupported(supported);
    }
}
