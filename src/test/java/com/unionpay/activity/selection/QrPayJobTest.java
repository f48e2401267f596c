package com.unionpay.activity.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.life.payment.PaymentJobTest;
import com.unionpay.activity.life.payment.UPActivityTransfer;
import com.unionpay.activity.paypassword.PayPasswordJobTest;
import com.unionpay.activity.paypassword.UPActivityPayPasswordInput;
import com.unionpay.activity.paypassword.verify.UPActivityChooseExistCard;
import com.unionpay.data.BillRecord;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPScanPayee;
import com.unionpay.network.model.UPScanResult;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CodePayHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.IJniInterface;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCameraPreview;
import com.unionpay.widget.UPSwitchButton;
import com.unionpay.widget.UPTextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home tab's QR pay: the pay code and its payment, the password-free switch, binding a card for it; scanning. */
@RunWith(RobolectricTestRunner.class)
public class QrPayJobTest {
    static final String PAN = "6222020200112233445";

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** A user with a card that pays and a pay password. */
    static Backend.User payer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens2Support.login();
        Screens1Pages.bindCard(user, PAN, "中国工商银行", "01", "李雷");
        PayPasswordJobTest.enterNewTwice(Screens1Pages.open(UPActivityPayPasswordInput.class,
                new Intent(app, UPActivityPayPasswordInput.class).putExtra("tellType", 1)), "135790");
        return user;
    }

    /** The pay code's certificate, read from the QR code the screen shows. */
    static String shownCode(UPQrShowingActivity code) throws Exception {
        TestBackend.await(() -> code.qrCodeView.getDrawable() != null);
        return PaymentJobTest.readQr(code.qrCodeView);
    }

    @Test
    public void thePayCodeIsChargedPaidWithThePinAndTheResultShown() throws Exception {
        payer();
        UPQrShowingActivity code = Screens2Support.open(UPQrShowingActivity.class);
        String certificate = shownCode(code);
        assertEquals(certificate.substring(0, 4) + " " + certificate.substring(4, 8), code.cardNumberView.getText().toString().substring(0, 9));
        Backend.group(CodePayHandler.class).charge(certificate, "1234", "Corner shop");
        TestBackend.await(() -> code.passwordInput != null);
        PayPasswordJobTest.typePin(code.passwordInput, "111111");
        // a wrong pay password is refused; it is entered again
        Screens1Pages.answerDialog("支付密码错误", "Password error reput");
        PayPasswordJobTest.typePin(code.passwordInput, "135790");
        UPQRPaySuccessActivity done = Screens2Support.next(code);
        Screens2Support.awaitText(done, "Corner shop");
        assertTrue(Screens2Support.texts(done).toString(), Screens2Support.texts(done).contains("Pay success 12.34"));
    }

    @Test
    public void passwordFreePaymentIsSwitchedOnAfterAPaymentAndOffWithThePin() throws Exception {
        payer();
        UPQrShowingActivity code = Screens2Support.open(UPQrShowingActivity.class);
        Backend.group(CodePayHandler.class).charge(shownCode(code), "1234", "Corner shop");
        TestBackend.await(() -> code.passwordInput != null);
        PayPasswordJobTest.typePin(code.passwordInput, "135790");
        UPQRPaySuccessActivity done = Screens2Support.next(code);
        TestBackend.await(() -> done.findViewById(R.id.passwordSwitchContent).isShown());
        done.findViewById(R.id.PasswordSwitch).performClick();
        done.onBackPressed();
        TestBackend.await(done::isFinishing);

        // a small amount is paid now without the pay password
        UPQrShowingActivity next = Screens2Support.open(UPQrShowingActivity.class);
        Backend.group(CodePayHandler.class).charge(shownCode(next), "500", "Bakery");
        Screens2Support.awaitText(Screens2Support.next(next), "Pay success 5.00");

        // switched off from the settings with the pay password
        UPActivityPayPasswordSet set = Screens2Support.open(UPActivityPayPasswordSet.class);
        UPSwitchButton on = (UPSwitchButton) set.findViewById(R.id.PasswordSwitch);
        TestBackend.await(on::isChecked);
        on.performClick();
        set.onBackPressed();
        TestBackend.await(() -> set.passwordInput != null);
        PayPasswordJobTest.typePin(set.passwordInput, "135790");
        TestBackend.await(set::isFinishing);
        assertEquals("Pay lableclose", Screens1Pages.toast());
    }

    @Test
    public void aWrongPinOnThePasswordFreeSwitchIsToldAndEnteredAgain() throws Exception {
        payer();
        UPActivityPayPasswordSet set = Screens2Support.open(UPActivityPayPasswordSet.class);
        TestBackend.await(() -> ((UPTextView) set.findViewById(R.id.prompt)).getText().length() > 0);
        set.findViewById(R.id.PasswordSwitch).performClick();
        set.onBackPressed();
        TestBackend.await(() -> set.passwordInput != null);
        PayPasswordJobTest.typePin(set.passwordInput, "111111");
        Screens1Pages.answerDialog("支付密码错误", "Password error reput");
        PayPasswordJobTest.typePin(set.passwordInput, "135790");
        TestBackend.await(set::isFinishing);
        assertEquals("Pay lableopen", Screens1Pages.toast());
    }

    @Test
    public void aUserWithoutAPayPasswordVerifiesACardForQrPayAndSetsOne() throws Exception {
        Backend.User user = Screens2Support.login();
        String pan = Screens1Pages.pan("622202", 19);
        String id = Screens1Pages.idNumber("11010519900101123");
        StandInBank.openAccount(pan, "123456", "韩梅梅", id, "13300133000", 0);
        Screens1Pages.bindCard(user, pan, "中国工商银行", "01", "韩梅梅");
        UPQrShowingActivity code = Screens2Support.open(UPQrShowingActivity.class);
        UPActivityQRBind bind = Screens1Pages.follow(code, UPActivityQRBind.class);
        UPButton setting = (UPButton) bind.findViewById(R.id.no_card_btn);
        assertEquals("Goto setting", setting.getText().toString());
        Screens1Pages.tap(setting);

        // the card that pays verifies the holder; then the pay password is set
        UPActivityChooseExistCard choose = Screens1Pages.follow(bind, UPActivityChooseExistCard.class);
        ListView cards = (ListView) choose.findViewById(R.id.list_exist_card);
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        Screens1Pages.tap(choose.findViewById(R.id.btn_confirm));
        UPActivityCardRules rules = Screens1Pages.follow(choose, UPActivityCardRules.class);
        Screens1Pages.fillCardRules(rules, pan, "韩梅梅", id, "13300133000");
        PayPasswordJobTest.enterNewTwice(Screens1Pages.follow(rules, UPActivityPayPasswordInput.class), "135790");
        Screens2Support.returnResult(choose, rules, 108);
        Screens2Support.returnResult(bind, choose, 108);
        Screens2Support.returnResult(code, bind, 123);
        assertEquals(19, shownCode(code).length());
        assertEquals("1", user.profile.get("payPwdStatus").getAsString());
    }

    @Test
    public void aScannedPayeeCodeOpensTheTransferToItsCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens2Support.login();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        UPScanResult payee = new UPScanResult();
        payee.setPayee(new UPScanPayee(IJniInterface.encryptDataWithKey(PAN, ""), IJniInterface.encryptDataWithKey("李雷", "")));
        UPActivityScan scan = Screens2Support.open(UPActivityScan.class);

        // the camera sees the payee's QR code (a frame in NV21, as the preview delivers it)
        Field field = UPCameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan.cameraPreview);
        field = UPCameraPreview.class.getDeclaredField("previewing");
        field.setAccessible(true);
        field.set(scan.cameraPreview, true);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new MultiFormatWriter().encode(GsonHolder.getGson().toJson(payee), BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (i % size.width < qr.getWidth() && qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);

        Intent transfer = Screens1Pages.started(scan);
        assertEquals(UPActivityTransfer.class.getName(), transfer.getComponent().getClassName());
        assertEquals(PAN, ((BillRecord) transfer.getSerializableExtra("history_info")).getCardNumber());
        assertEquals("李雷", ((BillRecord) transfer.getSerializableExtra("history_info")).getName());
    }
}
