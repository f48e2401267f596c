package com.unionpay.activity.paypassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.LocalStrings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A forgotten pay password: the holder verified with a bound card (verify/* pages, card rules), then a new one set. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPayPasswordJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aForgottenPasswordIsResetWithABoundCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622202", 19);
        String id = Screens1Pages.idNumber("32010219870707123");
        // Opened with the details the card rules page checks below. The balance is 0 because no
        // money moves.
        StandInBank.openAccount(pan, "123456", "陈三", id, "13300133000", 0);
        // Bound to the user so the choose-card page can offer it.
        Screens1Pages.bindCard(user, pan, "中国工商银行", "01", "陈三");
        // tellType 1 sets a first password, so there is one to forget.
        PayPasswordJobTest.enterNewTwice(Screens1Pages.open(UPActivityPayPasswordInput.class,
                new Intent(app, UPActivityPayPasswordInput.class).putExtra("tellType", 1)), "135790");

        // forgotten: the bound cards that can verify the holder are offered
        UPActivityPayPasswordSetting settings = Screens1Pages.open(UPActivityPayPasswordSetting.class,
                new Intent(app, UPActivityPayPasswordSetting.class));
        assertTrue(Screens1Pages.click(settings.getWindow().getDecorView(), LocalStrings.getString("title_forgetpaypassword")));
        UPActivityChooseExistCard choose = Screens1Pages.follow(settings, UPActivityChooseExistCard.class);
        ListView cards = choose.findViewById(R.id.list_exist_card);
        // Only the one card bound above is listed.
        assertEquals(1, cards.getAdapter().getCount());
        // Selecting the row needs a view for it, so a fresh one from the adapter is passed.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        Screens1Pages.tap(choose.findViewById(R.id.btn_confirm));

        // the card's rules verify the holder; the new password is set twice
        UPActivityCardRules rules = Screens1Pages.follow(choose, UPActivityCardRules.class);
        // The verify title tells this rules page apart from the one used when binding.
        assertEquals(LocalStrings.getString("title_verify_info"), ((android.widget.TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        // These must match the values the account was opened with.
        Screens1Pages.fillCardRules(rules, pan, "陈三", id, "13300133000");
        UPActivityPayPasswordInput reset = Screens1Pages.follow(rules, UPActivityPayPasswordInput.class);
        // The reset page carries the card that verified the holder.
        assertEquals(pan, reset.pan);
        PayPasswordJobTest.enterNewTwice(reset, "864200");

        // the new one is the password now
        UPActivityPayPasswordInput check = Screens1Pages.open(UPActivityPayPasswordInput.class,
                new Intent(app, UPActivityPayPasswordInput.class).putExtra("tellType", 2));
        // tellType 2 only checks a password. dlog_pay_lablecheck is the toast for an accepted one.
        PayPasswordJobTest.typePin(check, "864200");
        Screens1Pages.await(() -> LocalStrings.getString("dlog_pay_lablecheck").equals(Screens1Pages.toast()));
    }
}
