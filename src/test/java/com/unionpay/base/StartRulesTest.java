package com.unionpay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPWalletBillSearchData;
import com.unionpay.tsm.utils.FileIoUtils;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Rules the start path rests on: the config versions, the local data store, formats and checks, paying. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewerLocalConfigWinsAndAnOlderOneIsReplacedByTheAssets() throws Exception {
        // The local config sits beside the assets' copy; its "v" decides which one wins.
        File local = new File(AppConfig.configDir, "config.ini");
        FileIoUtils.writeStringToFile("{\"v\":99,\"strings\":{\"app_name\":\"Local\"}}", local);
        // v 99 is newer than the assets, so the local strings are used.
        AppConfig.initConfig(app);
        assertEquals("Local", LocalStrings.getString("app_name"));

        FileIoUtils.writeStringToFile("{\"v\":0,\"strings\":{\"app_name\":\"Old\"}}", local);
        // v 0 is older, so the assets' config is used, and it is also written over the local file.
        AppConfig.initConfig(app);
        assertEquals("Wallet", LocalStrings.getString("app_name"));
        assertTrue(FileIoUtils.readFile(local).contains("\"Wallet\""));
    }

    @Test
    public void localDataIsStoredEncryptedAndACorruptFileReadsAsEmpty() throws Exception {
        UPDataEngine engine = UPDataEngine.getInstance(app);
        SyncedList<UPWalletBillSearchData> list = new SyncedList<UPWalletBillSearchData>();
        UPWalletBillSearchData item = new UPWalletBillSearchData();
        item.setID("coffee");
        list.add2(item);
        assertTrue(engine.saveData(UPDataEngine$LocalDataType.BILL_SEARCH_HISTORY, list));
        File file = new File(AppConfig.workFolder + "walletdata/", "BILL_SEARCH_HISTORY");
        // The saved file never holds the item's text in the clear.
        assertFalse(FileIoUtils.readFile(file).contains("coffee"));

        // A file not in the stored format stands for a corrupt one.
        FileIoUtils.writeStringToFile("not encrypted", new File(file.getParent(), "PRIVILEGE_SEARCH_HISTORY"));
        // a fresh start, so the file is read rather than what an earlier job left in memory
        Field instance = UPDataEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The engine is a singleton. It is cleared here and put back in finally, so later jobs
        // keep the same instance.
        instance.set(null, null);
        try {
            // The unreadable file gives an empty list rather than an exception.
            assertEquals(0, UPDataEngine.getInstance(app).getLocalData(UPDataEngine$LocalDataType.PRIVILEGE_SEARCH_HISTORY).size());
        } finally {
            instance.set(null, engine);
        }
        // The unreadable file is also removed.
        assertFalse(new File(file.getParent(), "PRIVILEGE_SEARCH_HISTORY").exists());
    }

    @Test
    public void cardAndAmountFormatsAndInputChecks() {
        // Only the first and last four digits stay; the card format groups digits in fours.
        assertEquals("6222 **** 1234", UPUtils.getFormatCardNum("6222020000001234"));
        assertEquals("6222 0200 0000 1234", UPUtils.cardFormat("6222020000001234"));
        // 1234 × 0.01 = 12.34. Text that is not a number comes back unchanged.
        assertEquals("12.34", UPUtils.getFormatCurrency("1234", 0.01, false));
        assertEquals("abc", UPUtils.getFormatCurrency("abc"));
        assertEquals("2024-01-31", UPUtils.formatDate("yyyyMMdd", "yyyy-MM-dd", "20240131"));
        assertTrue(UPUtils.verifyMobile("13912345678"));
        // Ten digits are refused, and eleven are accepted.
        assertFalse(UPUtils.verifyMobile("1391234567"));
        assertTrue(UPUtils.verifyEmail("a.b@pay.cn"));
        assertFalse(UPUtils.verifyAccount("1abc"));
        assertTrue(UPUtils.verifyAccount("wallet_user"));
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeaves() {
        ExitConfirmHelper helper = new ExitConfirmHelper();
        ActivityController<PayingActivity> c = Robolectric.buildActivity(PayingActivity.class).setup();
        // The first press only warns; the second comes at once, well inside the two seconds.
        assertFalse(helper.handleBackPress(c.get()));
        assertTrue(helper.handleBackPress(c.get()));
    }

    @Test
    public void thePayPluginAnswersNotPaidUnlessTheTestSetsIt() {
        PayingActivity activity = Robolectric.buildActivity(PayingActivity.class).setup().get();
        // Unless an answer has been set, the plug-in comes back as cancelled.
        assertEquals("cancel", pay(activity));
        PayActivity.answerNextWith("success");
        assertEquals("success", pay(activity));
        PayActivity.answerNextWith("fail");
        assertEquals("error fail", pay(activity));
    }

    /** Pays through the plug-in stand-in and hands its answer back as the app would. */
    private static String pay(PayingActivity activity) {
        // The trade number travels to the plug-in as "paydata".
        activity.startPay("TN1");
        Intent sent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("TN1", sent.getStringExtra("paydata"));
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, sent).setup().get();
        // The plug-in's result code and intent are handed back as the activity's result.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(sent, org.robolectric.Shadows.shadowOf(plugin).getResultCode(),
                org.robolectric.Shadows.shadowOf(plugin).getResultIntent());
        assertNotEquals(null, activity.answer);
        return activity.answer;
    }

    /**
     * Records which of the three hooks the base class called, so each outcome can be checked.
     */
    public static class PayingActivity extends UPActivityPayPlugin {
        String answer;

        @Override
        protected void onPaySuccess() {
            answer = "success";
        }

        @Override
        protected void onPayCancel() {
            answer = "cancel";
        }

        @Override
        protected void onPayError(String error) {
            answer = "error " + error;
        }
    }
}
