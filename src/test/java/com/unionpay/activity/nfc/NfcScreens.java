package com.unionpay.activity.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nfcminipay.securitykeyboard.SecurityKeyboard;
import com.pelledex.util.nfccardmanager.CardManager;
import com.unionpay.nfclibrary.ShadowStandInIsoDep;
import com.unionpay.stub.backend.MiniPayHost;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * A phone with NFC on, the mini-pay host up, and cards of their own: a debit card whose bank account
 * the stand-in issuer holds, tapped on the reader as an NFC intent; the PIN typed on the SDK's keyboard.
 */
final class NfcScreens {

    /**
     * Shared by all tests in the JVM so each card gets its own PAN.
     */
    private static int cards;

    /**
     * Create one per test before any tap. It starts both backends, turns NFC on and resets the
     * card manager so no card state carries over.
     */
    NfcScreens() {
        TestBackend.start();
        MiniPayHost.start();
        Context context = RuntimeEnvironment.getApplication();
        // Must come before getDefaultAdapter below, which returns no adapter on a phone without
        // NFC hardware.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        CardManager.reset();
    }

    /** A debit card with this e-cash balance, its account holding the money and PIN 123456. */
    static PbocApplet card(long ecash, long account) {
        // Gives 16 digits: the 8-digit prefix and an 8-digit number. % and * bind before +. With
        // cards at 3 and nanoTime % 10000 at 4321, 3 + 432100 = 432103 gives 6228480000432103.
        String pan = String.format("62284800%08d", ++cards + System.nanoTime() % 10000 * 100);
        // The PIN is 123456 and the account balance is in cents.
        StandInBank.openAccount(pan, "123456", "Li Lei", "110101199001011234", "13800000000", account);
        return new PbocApplet("A000000333010101", pan, "301231", ecash);
    }

    /** The NFC intent of the card held to the reader. */
    static Intent tap(PbocApplet card) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                ShadowStandInIsoDep.tap(StandInChip.card(card)));
    }

    /** Waits for the security keyboard, types the PIN and confirms it. */
    static void enterPin(String pin) {
        // The keyboard shows only after the card has been read, so the method waits until it is
        // up.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof SecurityKeyboard
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog keyboard = ShadowDialog.getLatestDialog();
        // A trailing 确 marks the confirm key, which is pressed after the digits by its label 确定.
        for (char digit : (pin + "确").toCharArray()) {
            press(keyboard.getWindow().getDecorView(), digit == '确' ? "确定" : String.valueOf(digit));
        }
    }

    /**
     * Searches depth first, clicks the first Button whose text equals the key, and reports whether
     * one was found. enterPin ignores the result, so a key that is not found is skipped without
     * failing.
     */
    private static boolean press(View view, String key) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), key)) {
                    return true;
                }
            }
        }
        return false;
    }
}
