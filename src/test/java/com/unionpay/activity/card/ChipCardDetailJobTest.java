package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.hce.CloudCardJobTest;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.backend.TsmBase;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.SeTestSupport;
import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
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
 * recharge and the card apply page (to remove it); it is made the default card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipCardDetailJobTest {

    static final String METRO = "A0000003330101060003100000021000";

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
        boolean downloaded = StandInChip.get("eSE2").applet(METRO) == null;
        StandInBank.Account funding = null;
        if (downloaded) {
            funding = StandInBank.openAccount(Screens1Pages.pan("621700", 19), "135790", "冯二",
                    Screens1Pages.idNumber("11010119880808123"), "13400134000", 100000);
            assertEquals("0000", se.applyAndDownload(METRO, funding).getString("resp"));
        }
        try {
            // the cards tab lists the SE's card; a tap opens its detail
            UPActivityCards tab = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
            Screens1Pages.await(() -> Screens1Pages.showsContent(tab) && tab.tsmState == 1);
            ListView list = ((UPPullToRefreshListView) tab.findViewById(R.id.view_content_container)).getRefreshableView();
            int row = -1;
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                Object card = list.getAdapter().getItem(i);
                if (card instanceof UPTsmCardInfo && METRO.equals(((UPTsmCardInfo) card).getAppID())) {
                    row = i;
                }
            }
            assertTrue(row >= 0);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            UPActivityCardDetail detail = Screens1Pages.follow(tab, UPActivityCardDetail.class);
            Screens1Pages.await(() -> Screens1Pages.showsContent(detail) && detail.pbocCardInfo != null);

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
            String from = funding == null ? null : com.unionpay.utils.UPUtils.cardFormat(funding.pan);
            Screens1Pages.await(() -> from == null || Screens1Pages.texts(info.getWindow().getDecorView()).contains(from));
            List<String> shown = Screens1Pages.texts(info.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains(com.unionpay.utils.UPUtils.cardFormat(applet.pan)));
            String money = String.format("%d.%02d", applet.balance / 100, applet.balance % 100);
            assertTrue(shown.toString(), shown.contains(money + LocalStrings.getString("unit_rmb")));

            CardDetailJobTest.menu(detail, LocalStrings.getString("label_cash_recharge"));
            Intent recharge = Screens1Pages.started(detail);
            assertEquals(UPActivityECashRecharge.class.getName(), recharge.getComponent().getClassName());
            assertEquals(METRO, ((UPSeAppDetail) recharge.getSerializableExtra("cardinfo")).getAppAid());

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
            Screens1Pages.answerDialog(String.format(LocalStrings.getString("tip_ebill_cash_default_balance"), money),
                    LocalStrings.getString("btn_ok"));
            Screens1Pages.await(apply::isFinishing);
            assertEquals(LocalStrings.getString("del_success"), Screens1Pages.toast());
            assertNull(StandInChip.get("eSE2").applet(METRO));
            downloaded = false;
        } finally {
            // the card this test put on the SE is removed again
            if (downloaded) {
                UPAppDeleteParam delete = new UPAppDeleteParam();
                delete.setSeId(se.seId);
                delete.setAppAid(METRO);
                delete.setAppVersion("01");
                delete.setCardHolderInfo(new UPCardHolderInfo());
                se.run(6, delete);
            }
        }
    }
}
