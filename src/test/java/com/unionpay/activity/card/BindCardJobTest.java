package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import com.intsig.ccrengine.CCREngine;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.CardHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemScanPan;
import com.unionpay.widget.UPItemSmsCode;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPScanCardView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Binding a bank card: the number form, the issuer's rules form with its SMS code, card.pay.add. */
@RunWith(RobolectricTestRunner.class)
public class BindCardJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aMalformedNumberIsRefusedAndARightOneIsBound() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622202", 19);
        String id = Screens1Pages.idNumber("11010119900307123");
        StandInBank.openAccount(pan, "123456", "张三", id, "13800138000", 100000);

        // the cards tab's "add card" offers the binding, which opens the number form
        UPActivityCards tab = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(tab));
        Screens1Pages.tap(tab.findViewById(com.unionpay.R.id.btn_add_card));
        Screens1Pages.answerDialog(LocalStrings.getString("btn_bind_card"), LocalStrings.getString("btn_bind_card"));
        UPActivityAddCard form = Screens1Pages.follow(tab, UPActivityAddCard.class);
        UPItemScanPan number = form.findViewById(com.unionpay.R.id.view_pan);
        UPButton next = form.findViewById(com.unionpay.R.id.btn_add);
        assertFalse(next.isEnabled());

        // complete but with a wrong check digit: refused on the spot
        char last = pan.charAt(pan.length() - 1);
        Screens1Pages.type(number, pan.substring(0, pan.length() - 1) + (char) ('0' + (last - '0' + 1) % 10));
        assertTrue(next.isEnabled());
        Screens1Pages.tap(next);
        assertEquals(LocalStrings.getString("error_item_incorrect") + LocalStrings.getString("name_item_pan"),
                Screens1Pages.toast());
        assertEquals(null, shadowOf(form).peekNextStartedActivity());

        // the right number: the user has no verified name, so the form offers the binding with the rules
        Screens1Pages.type(number, pan);
        Screens1Pages.tap(next);
        Screens1Pages.answerDialog(LocalStrings.getString("auth_dlog_authsnosupport"), LocalStrings.getString("add_card_paytitle"));
        UPActivityCardRules rules = Screens1Pages.follow(form, UPActivityCardRules.class);

        fillRulesAndSubmit(rules, pan, "张三", id, "13800138000");
        assertTrue(rules.isFinishing());
        CardHandler cards = Backend.group(CardHandler.class);
        assertEquals(1, cards.cards(user).size());
        assertEquals(pan, cards.cards(user).get(0).get("pan").getAsString());

        // the cards tab lists the new card
        UPActivityCards again = Screens1Pages.open(UPActivityCards.class, new Intent(app, UPActivityCards.class));
        Screens1Pages.await(() -> Screens1Pages.showsContent(again));
        android.widget.ListView list = ((com.unionpay.widget.UPPullToRefreshListView) again
                .findViewById(com.unionpay.R.id.view_content_container)).getRefreshableView();
        assertEquals(pan, ((com.unionpay.network.model.UPCardInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getPan());
    }

    /** Fills the issuer's form as the account holder, with the SMS code the reserved mobile got. */
    static void fillRulesAndSubmit(UPActivityCardRules rules, String pan, String name, String id, String mobile) {
        Screens1Pages.fillCardRules(rules, pan, name, id, mobile);
        // bound; a user without a pay password is asked to set one, and may do it later
        Screens1Pages.answerDialog(LocalStrings.getString("alert_set_pay_passwd"), LocalStrings.getString("alert_handle_later"));
    }

    @Test
    public void aScannedNumberIsCheckedAndBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622848", 19);
        String id = Screens1Pages.idNumber("31010419851212456");
        StandInBank.openAccount(pan, "123456", "李四", id, "13900139000", 50000);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // the scanner's sound (asset qrcode_voice.mp3) plays on the shadow media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        Intent add = new Intent(app, UPActivityAddCard.class).putExtra("type", UPActivityCardRules.BindCardType.ADD);
        UPActivityAddCard form = Screens1Pages.open(UPActivityAddCard.class, add);
        UPItemScanPan number = form.findViewById(com.unionpay.R.id.view_pan);
        Screens1Pages.tap((View) field(field(number, "editText"), "scanButton"));
        UPActivityScanCardNumber scanner = Screens1Pages.follow(form, UPActivityScanCardNumber.class);

        // the camera shows a card whose number the OCR stand-in can read (a barcode of its digits)
        UPScanCardView view = scanner.findViewById(com.unionpay.R.id.view_scan);
        Camera camera = (Camera) field(view, "camera");
        field(view, "previewing", true);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(pan, size.width, size.height));
        UPActivityScanCardCheck check = Screens1Pages.follow(scanner, UPActivityScanCardCheck.class);
        assertEquals(pan, check.onCancel2());

        // the number is checked, the card does not support authentication: bind it with the rules
        Screens1Pages.tap(check.findViewById(com.unionpay.R.id.btn_add));
        Screens1Pages.answerDialog(LocalStrings.getString("auth_dlog_authsnosupport"), LocalStrings.getString("add_card_paytitle"));
        UPActivityCardRules rules = Screens1Pages.follow(check, UPActivityCardRules.class);
        fillRulesAndSubmit(rules, pan, "李四", id, "13900139000");
        CardHandler cards = Backend.group(CardHandler.class);
        assertEquals(1, cards.cards(user).size());
        assertEquals(pan, cards.cards(user).get(0).get("pan").getAsString());
    }

    /** A frame whose number reads but whose card image cannot be made: the scanner asks for the next frame and reads that. */
    @Test
    public void aScanWithoutACardImageTriesTheNextFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622848", 19);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Intent add = new Intent(app, UPActivityAddCard.class).putExtra("type", UPActivityCardRules.BindCardType.ADD);
        UPActivityAddCard form = Screens1Pages.open(UPActivityAddCard.class, add);
        Screens1Pages.tap((View) field(field(form.findViewById(com.unionpay.R.id.view_pan), "editText"), "scanButton"));
        UPActivityScanCardNumber scanner = Screens1Pages.follow(form, UPActivityScanCardNumber.class);
        UPScanCardView view = scanner.findViewById(com.unionpay.R.id.view_scan);
        CCREngine engine = new CCREngine() {
            int images;

            @Override
            public Bitmap ProcessImage(byte[] data, int width, int height, int[] position, int angle) {
                return images++ == 0 ? null : super.ProcessImage(data, width, height, position, angle);
            }
        };
        engine.init(app, "key");
        field(view, "engine", engine);
        Camera camera = (Camera) field(view, "camera");
        field(view, "previewing", true);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = frame(pan, size.width, size.height);
        // the camera gives one frame and then only those that are asked for
        Camera.PreviewCallback preview = (Camera.PreviewCallback) field(view, "previewCallback");
        camera.setPreviewCallback(null);
        preview.onPreviewFrame(frame, camera);
        Screens1Pages.await(() -> {
            try {
                return field(shadowOf(camera), "previewCallback") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(pan, Screens1Pages.follow(scanner, UPActivityScanCardCheck.class).onCancel2());
    }

    /** An NV21 preview frame, white, with the number as a barcode in the middle of the scan box. */
    private static byte[] frame(String number, int width, int height) throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 0, 1);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = width * 2 / 5 - code.getWidth() / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, 0)) {
                    frame[y * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static Object field(Object owner, String name, Object... value) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                if (value.length > 0) {
                    f.set(owner, value[0]);
                }
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }
}
