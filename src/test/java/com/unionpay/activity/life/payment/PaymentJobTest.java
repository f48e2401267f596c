package com.unionpay.activity.life.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.life.LifeJobTest;
import com.unionpay.activity.mine.MineListsJobTest;
import com.unionpay.activity.mine.UPActivityOrderList;
import com.unionpay.stub.backend.AppHandler;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.BillHandler;
import com.unionpay.stub.backend.OrderHandler;
import com.unionpay.stub.backend.RemindHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.uppay.PayActivity;
import com.unionpay.widget.SubmitView;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTabListView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bill payments from the life tab to the pay plug-in, which answers "not paid" unless told otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    @BeforeClass
    public static void publishApps() {
        TestBackend.start();
        AppHandler apps = Backend.group(AppHandler.class);
        if (apps.apps.toString().contains("\"2003\"")) {
            return;
        }
        for (String[] app : new String[][] {{"2001", "Water", "jiaofei", "W1"}, {"2002", "Traffic fines", "fakuan", "F1"}, {"2003", "Card bills", "huankuan2", "H2"}}) {
            JsonObject info = new JsonObject();
            info.addProperty("id", app[0]);
            info.addProperty("name", app[1]);
            info.addProperty("showName", app[1]);
            info.addProperty("iconUrl", "app/" + app[0] + ".png");
            info.addProperty("dest", app[2]);
            info.addProperty("destPrefix", app[2]);
            info.addProperty("busCode", app[3]);
            info.addProperty("needLogin", "1");
            info.addProperty("defaultFlag", "1");
            info.addProperty("deleteFlag", "0");
            apps.apps.add(info);
        }
        apps.appVersion = "2";
    }

    /** Waits for the pay plug-in to be started with an order, lets it answer and hands the answer back; the order's tn. */
    static String pay(Activity payer, String answer) {
        Intent[] sent = new Intent[1];
        TestBackend.await(() -> (sent[0] = shadowOf(payer).getNextStartedActivity()) != null
                && PayActivity.class.getName().equals(sent[0].getComponent().getClassName()));
        if (answer != null) {
            PayActivity.answerNextWith(answer);
        }
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, sent[0]).setup().get();
        shadowOf(payer).receiveResult(sent[0], shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        return sent[0].getStringExtra("paydata");
    }

    /** The mine tab's order list shows the order: its title, its amount in yuan, its state. */
    static void orderListShows(String... texts) {
        UPActivityOrderList orders = Screens2Support.open(UPActivityOrderList.class);
        UPTabListView tabs = Screens2Support.find(orders.getWindow().getDecorView(), UPTabListView.class).get(0);
        TestBackend.await(() -> MineListsJobTest.titles(tabs).containsAll(Arrays.asList(texts)));
    }

    static void type(UPItemTextInput input, String text) {
        Screens2Support.find(input, EditText.class).get(0).setText(text);
    }

    @Test
    public void aUtilityBillIsAskedRemindedKeptAndHandedToThePayPlugInWhichIsCancelled() {
        Backend.User user = Screens2Support.login();
        Activity history = LifeJobTest.openApp("Water", "2001");
        UPActivityPayment payment = Screens2Support.next(history);
        TestBackend.await(() -> payment.inputView != null);
        type(payment.inputView, "1234567");
        Screens2Support.find(payment.action, SubmitView.class).get(0).getTextView().performClick();

        UPActivityQueryResult result = Screens2Support.next(payment);
        TestBackend.await(() -> Screens2Support.texts(result).contains("56.30元"));
        Screens2Support.find(result.itemContainer, SubmitView.class).get(0).getTextView().performClick();
        String tn = pay(result, null);
        assertEquals(Backend.group(OrderHandler.class).list(user).get(0).get("tn").getAsString(), tn);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
        assertTrue(Backend.group(BillHandler.class).history(user, "2001").containsKey("1234567"));
        assertEquals(1, Backend.group(RemindHandler.class).reminders(user).size());
        orderListShows("Water", "56.30", "待支付");
    }

    @Test
    public void trafficFinesAreAskedForTheCarAndPaidThroughTheQueryResult() {
        Backend.User user = Screens2Support.login();
        UPActivityTrafficPayment traffic = Screens2Support.next(LifeJobTest.openApp("Traffic fines", "2002"));
        TestBackend.await(() -> traffic.inputView != null);
        type(traffic.inputView, "沪A12345");
        for (UPItemTextInput input : Screens2Support.find(traffic.action, UPItemTextInput.class)) {
            if (input != traffic.inputView) {
                type(input, "123456");
            }
        }
        Screens2Support.find(traffic.action, SubmitView.class).get(0).getTextView().performClick();
        UPActivityQueryResult result = Screens2Support.next(traffic);
        TestBackend.await(() -> Screens2Support.texts(result).contains("沪A12345 违章停车 1 笔"));
        Screens2Support.find(result.itemContainer, SubmitView.class).get(0).getTextView().performClick();
        String tn = pay(result, "success");
        assertEquals(Backend.group(OrderHandler.class).list(user).get(0).get("tn").getAsString(), tn);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        orderListShows(Backend.group(OrderHandler.class).list(user).get(0).get("title").getAsString(), "已支付");
    }

    @Test
    public void aMobileIsToppedUpForTheUsersNumberAndACancelledPaymentLeavesTheFormOpen() {
        Backend.User user = Screens2Support.login();
        UPActivityMobilePayment topUp = (UPActivityMobilePayment) LifeJobTest.openApp("Top-up", "1001");
        TestBackend.await(() -> Screens2Support.texts(topUp).contains("中国移动"));
        Screens2Support.find(topUp.itemContainer, SubmitView.class).get(0).getTextView().performClick();
        String tn = pay(topUp, null);
        assertEquals(Backend.group(OrderHandler.class).list(user).get(0).get("tn").getAsString(), tn);
        assertTrue(Backend.group(BillHandler.class).history(user, "1001").containsKey(user.name));
        assertFalse(topUp.isFinishing());
    }

    @Test
    public void aTransferAsksItsFeeFirstAndACancelledPaymentLetsTheUserTryAgain() {
        Backend.User user = Screens2Support.login();
        UPActivityTransType kinds = (UPActivityTransType) LifeJobTest.openApp("Transfer", "1003");
        shadowOf((android.widget.ListView) kinds.findViewById(R.id.list_trans_type)).performItemClick(0);
        UPActivityTransfer transfer = Screens2Support.next(Screens2Support.next(kinds));
        type((UPItemTextInput) transfer.findViewById(R.id.et_name), "李雷");
        Screens2Support.find(transfer.findViewById(R.id.et_pan), EditText.class).get(0).setText("6222020200112233445");
        type((UPItemTextInput) transfer.findViewById(R.id.et_amount), "6000");
        transfer.findViewById(R.id.btn_transfer).performClick();
        Screens2Support.confirmDialog();
        String tn = pay(transfer, null);
        assertEquals("转账给李雷(3445)", Backend.group(OrderHandler.class).list(user).get(0).get("title").getAsString());
        assertEquals(Backend.group(OrderHandler.class).list(user).get(0).get("tn").getAsString(), tn);
        assertTrue(transfer.findViewById(R.id.btn_transfer).isClickable());
        orderListShows("转账给李雷(3445)", "6,000.00");
    }

    @Test
    public void aCreditCardIsRepaidByCard() {
        Backend.User user = Screens2Support.login();
        UPActivityCardPayment repay = (UPActivityCardPayment) LifeJobTest.openApp("Repayment", "1002");
        Screens2Support.find(repay.findViewById(R.id.edit_cards), EditText.class).get(0).setText("6258070000000001");
        type((UPItemTextInput) repay.findViewById(R.id.edit_money), "1200");
        repay.findViewById(R.id.btn_ok).performClick();
        String tn = pay(repay, null);
        assertEquals(Backend.group(OrderHandler.class).list(user).get(0).get("tn").getAsString(), tn);
        assertFalse(repay.isFinishing());
    }

    @Test
    public void aCardPaidRightAfterItsNumberIsTypedIsChargedOnce() {
        Backend.User user = Screens2Support.login();
        UPActivityCardPayment repay = (UPActivityCardPayment) LifeJobTest.openApp("Repayment", "1002");
        EditText card = Screens2Support.find(repay.findViewById(R.id.edit_cards), EditText.class).get(0);
        card.requestFocus();
        card.setText("6258070000000001");
        type((UPItemTextInput) repay.findViewById(R.id.edit_money), "1200");
        repay.findViewById(R.id.btn_ok).performClick();
        pay(repay, null);
        orderListShows("1,200.00");
        assertEquals(1, Backend.group(OrderHandler.class).list(user).size());
    }

    @Test
    public void theCardsBankShowsAsItsNumberIsTyped() {
        Screens2Support.login();
        UPActivityCardPayment repay = (UPActivityCardPayment) LifeJobTest.openApp("Repayment", "1002");
        EditText card = Screens2Support.find(repay.findViewById(R.id.edit_cards), EditText.class).get(0);
        card.requestFocus();
        card.setText("6258070000000001");
        TestBackend.await(() -> "中国工商银行".equals(((android.widget.TextView) repay.findViewById(R.id.bank_name)).getText().toString()));
    }

    @Test
    public void aCreditCardBillIsKeptAndRepaid() {
        Backend.User user = Screens2Support.login();
        // no card kept yet: the history goes on to the repayment form
        UPActivityCreditCardPayment repay = Screens2Support.next(LifeJobTest.openApp("Card bills", "2003"));
        EditText card = Screens2Support.find(repay.findViewById(R.id.edit_cards), EditText.class).get(0);
        card.requestFocus();
        card.setText("6225880000000002");
        type((UPItemTextInput) repay.findViewById(R.id.name_edit), "李雷");
        type((UPItemTextInput) repay.findViewById(R.id.money_edit), "300");
        // the card's bank shows once its BIN is known, before the user confirms
        TestBackend.await(() -> repay.findViewById(R.id.bank_name).isShown());
        repay.findViewById(R.id.btn_ok).performClick();
        String tn = pay(repay, null);
        assertEquals(Backend.group(OrderHandler.class).list(user).get(0).get("tn").getAsString(), tn);
        assertTrue(Backend.group(BillHandler.class).creditCards(user).containsKey("6225880000000002"));
    }

    @Test
    public void thePayHistoryListsPaidBillsDeletesOneAndPaysAnotherAgain() {
        Backend.User user = Screens2Support.login();
        BillHandler bills = Backend.group(BillHandler.class);
        for (String account : new String[] {"1111111", "2222222"}) {
            JsonObject bill = new JsonObject();
            bill.addProperty("usr_num", account);
            bill.addProperty("buss_code", "W1-310000-1");
            bill.addProperty("company", "自来水公司");
            bill.addProperty("areaName", "上海");
            bill.addProperty("area_code", "310000");
            bill.addProperty("historyId", account);
            bill.addProperty("bill_date", "2026-12-01 10:00:00");
            bills.history(user, "2001").put(account, bill);
        }
        UPActivityPayHistory history = (UPActivityPayHistory) LifeJobTest.openApp("Water", "2001");
        TestBackend.await(() -> history.billItems.size() == 2);
        android.widget.ListView list = (android.widget.ListView) history.findViewById(R.id.list_history);
        Screens2Support.layOut(list);
        int other = "2222222".equals(history.billItems.get(0).record.getUsrNum()) ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(other), other, 0);
        Screens2Support.confirmDialog();
        TestBackend.await(() -> history.billItems.size() == 1 && !bills.history(user, "2001").containsKey("2222222"));
        shadowOf(list).performItemClick(0);
        UPActivityPayment payment = Screens2Support.next(history);
        TestBackend.await(() -> payment.inputView != null);
        assertEquals("1111111", payment.inputView.getInputText());
    }

    /** The text of the QR code an image view shows, read with zxing. */
    public static String readQr(android.widget.ImageView view) throws Exception {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // read as a camera sees it on the screen: with white around it
        int pad = 16, width = bitmap.getWidth() + 2 * pad, height = bitmap.getHeight() + 2 * pad;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, android.graphics.Color.WHITE);
        bitmap.getPixels(pixels, pad * width + pad, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // read as the whole code it is: zxing's finder search misplaces the corners of some codes
        return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(width, height, pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void thePayeeNameIsSetAndItsCardShownAsAQrCode() throws Exception {
        Backend.User user = Screens2Support.login();
        Backend.group(com.unionpay.stub.backend.CardHandler.class).cards(user).add(new com.google.gson.Gson().fromJson(
                Screens2Support.DEBIT_CARD, JsonObject.class));
        UPActivityPayeeSetName name = Screens2Support.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                UPActivityPayeeSetName.class).putExtra("current_app", Screens2Support.app("1003")));
        TestBackend.await(() -> name.inputField.isShown());
        type(name.inputField, "李雷");
        name.nextButton.performClick();
        TestBackend.await(() -> "李雷".equals(user.profile.has("payeeName") ? user.profile.get("payeeName").getAsString() : null));
        UPActivityPayee payee = Screens2Support.next(name);
        android.widget.ImageView qr = (android.widget.ImageView) payee.findViewById(R.id.iv_qrcode);
        TestBackend.await(() -> qr.getDrawable() != null);
        com.unionpay.network.model.UPScanResult shown = com.unionpay.gson.GsonHolder.getGson().fromJson(readQr(qr),
                com.unionpay.network.model.UPScanResult.class);
        assertEquals("6222020200112233445", com.unionpay.utils.IJniInterface.decryptDataWithKey(shown.getPan(), ""));
        assertEquals("李雷", com.unionpay.utils.IJniInterface.decryptDataWithKey(shown.getName(), ""));
    }
}
