package com.unionpay.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.gson.JsonObject;
import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;
import com.microsoft.bing.torque.openapisdk.api.TorqueApiFactory;
import com.microsoft.bing.torque.stub.TorqueNative;
import com.unionpay.network.model.UPTransInfo;
import com.unionpay.network.model.resp.UPCreditBillsRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.backend.TransHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboIntentSender;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {
    private final List<String> answers = new ArrayList<String>();
    private final TorqueCallback callback = new TorqueCallback() {
        public void onStatusChanged(int type, String data) {
            answers.add("status " + type + " " + data);
        }

        public void onMessage(String message) {
            answers.add("message " + message);
        }

        public void onBillsReceived(String bank, String pan, String cardType, UPCreditBillsRespParam param) {
            answers.add("bills " + bank);
        }

        public void onTransactionsReceived(ArrayList<UPTransInfo> transactions) {
            answers.add("transactions " + transactions.size());
        }

        public void onToast(String message) {
            answers.add("toast " + message);
        }
    };

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** A user with a name for payments and one debit card, logged in as the login page does. */
    private static Backend.User loggedInUser(Context context) {
        Backend.User user = com.unionpay.activity.Screens1Pages.login(context);
        user.profile.addProperty("payeeName", "Zhang San");
        JsonObject card = new com.google.gson.Gson().fromJson("{pan:'6222020200112233445',bank:'ICBC',bindId:'1',"
                + "cardCode:'01',cardType:'debit',iconRelUrl:'bank/622202.png',shortening:'ICBC',supBalance:'1',"
                + "supCredit:'0',supPay:'1',supCollect:'1',cardStatus:'1'}", JsonObject.class);
        Backend.group(CardHandler.class).cards(user).add(card);
        return user;
    }

    @Test
    public void exchangeRateIsAnswered() {
        new ExchangeRateRequest(RuntimeEnvironment.getApplication(), callback, "USD");
        TestBackend.await(() -> !answers.isEmpty());
        assertEquals("status 4 0.1635", answers.get(0));
    }

    @Test
    public void payeeQrIsWrittenForTheTransferCard() {
        Context app = RuntimeEnvironment.getApplication();
        loggedInUser(app);
        new PayeeQrPresenter(app, callback);
        TestBackend.await(() -> !answers.isEmpty());
        assertEquals("status 1 ", answers.get(0));
        assertTrue(new File(app.getFilesDir(), "Torque/Payee_QRCode.png").length() > 0);
    }

    @Test
    public void thisMonthsTransactionsAreAnswered() {
        Context app = RuntimeEnvironment.getApplication();
        Backend.User user = loggedInUser(app);
        Calendar when = Calendar.getInstance();
        if (when.get(Calendar.DAY_OF_MONTH) == 1) {
            when.add(Calendar.MONTH, -1); // the first of a month shows the month before
        }
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(when.getTime());
        Backend.group(TransHandler.class).record(user, "6222020200112233445", "ICBC", "Coffee", "01", "-32.00", date);
        Backend.group(TransHandler.class).record(user, "6222020200112233445", "ICBC", "Salary", "03", "8000.00", date);
        new TransRecordPresenter(app, callback);
        TestBackend.await(() -> !answers.isEmpty());
        assertEquals("transactions 2", answers.get(0));
    }

    @Test
    public void payCodeIsWrittenForThePayCard() {
        Context app = RuntimeEnvironment.getApplication();
        loggedInUser(app);
        new PayCodeRequest(app, callback);
        TestBackend.await(() -> !answers.isEmpty());
        assertEquals("status 0 ", answers.get(0));
        // kept in the app's own files, from where the answer to Cortana reads it
        assertTrue(new File(app.getFilesDir(), "Torque/Pay_BarCode.png").length() > 0);
        assertTrue(TorqueReceiver.buildBarcodeCards(1).toString().contains(";base64,"));
    }

    @Test
    public void spendingOfTheCreditCardIsAnswered() {
        Context app = RuntimeEnvironment.getApplication();
        Backend.User user = loggedInUser(app);
        Backend.group(CardHandler.class).cards(user).add(new com.google.gson.Gson().fromJson("{pan:'6258070000000001',bank:'ICBC',"
                + "bindId:'2',cardCode:'02',cardType:'credit',iconRelUrl:'bank/625807.png',shortening:'ICBC',supBalance:'0',"
                + "supCredit:'1',supPay:'1',cardProductId:'-1',cardStatus:'1'}", JsonObject.class));
        new CreditBillPresenter(app, callback);
        TestBackend.await(() -> !answers.isEmpty());
        assertEquals("bills ICBC", answers.get(0));
    }

    /** A voice message as Cortana sends it: sealed, with a pending intent of its own package. */
    static Intent fromCortana(Context app, String intent) throws Exception {
        PackageInfo cortana = new PackageInfo();
        cortana.packageName = "com.microsoft.cortana";
        cortana.signatures = new Signature[] { new Signature("30820122300d") };
        Shadows.shadowOf(app.getPackageManager()).installPackage(cortana);
        String message = "{query:'q',semanticFrame:{domain:'wallet',intent:'" + intent + "',slotList:[]}}";
        PendingIntent sender = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Shadows.shadowOf(sender).setCreatorPackage("com.microsoft.cortana");
        return new Intent("com.microsoft.bing.torque.openapi.Intent.ACTION_TORQUE_SEND_TO_THIRD_PARTY")
                .putExtra("ByteArrayExtra", TorqueNative.thirdPartySendEncrypt(message.getBytes("UTF-8")))
                .putExtra("SenderPendingIntent", sender);
    }

    /** Robolectric's intent senders lack the creator package the platform gives; it is their pending intent's. */
    @Implements(IntentSender.class)
    public static class SenderOfPendingIntent {
        @RealObject
        IntentSender sender;

        @Implementation
        protected String getCreatorPackage() {
            return ((RoboIntentSender) sender).getPendingIntent().getCreatorPackage();
        }
    }

    @Test
    @Config(shadows = SenderOfPendingIntent.class)
    public void aSenderWhoseCertificateIsNotListedIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = fromCortana(app, "view_exchange_rate");
        assertEquals(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNotOfficial,
                TorqueApiFactory.createTorqueApi(app).processReceivedMessage(message).getReturnCodeEnum());
        // the receiver the manifest names stops there: no question goes to the server, no answer back
        new TorqueReceiver().onReceive(app, message);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Shadows.shadowOf((android.app.Application) app).getBroadcastIntents().isEmpty());
    }
}
