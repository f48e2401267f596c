package com.unionpay.tsm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.backend.TsmBase;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.tsm.data.UPAccountInfo;
import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPDebitAccountInfo;
import com.unionpay.tsm.data.param.UPAppApplyParam;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.utils.UPTsmMessageFactory;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * A ZTE phone with NFC on and its secure element "eSE2" (one per process, as the phone has one), the
 * TSM layer driven through
 * SeManager the way the card screens drive it, and bank accounts at the stand-in issuer. Each test
 * works on an application of its own, or removes the one it downloaded.
 */
public final class SeTestSupport {

    /**
     * Counts the accounts opened in this process; it is static, so it keeps counting across test
     * instances.
     */
    private static int accounts;
    final Context context = RuntimeEnvironment.getApplication();
    final SeManager tsm;
    /**
     * Holds the last result per op; the listener keeps only the latest bundle of each op.
     */
    final Map<Integer, Bundle> results = new HashMap<>();
    public String seId;

    public SeTestSupport() {
        TestBackend.start();
        ShadowBuild.setManufacturer("ZTE");
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        tsm = new SeManager(context);
        // Every finished task reports through this listener, which is what run() waits on.
        tsm.setListener((op, bundle) -> results.put(op, bundle));
    }

    public static StandInBank.Account account(String pin, long balance) {
        // The time part is multiplied by 100, so the counter fills the last two digits: counter 3
        // with time part 12345 gives "6217000001234503". No two accounts in one process collide
        // while the counter stays under 100. The mobile number pads the counter to four digits and
        // is 11 digits long only while the counter stays under 10000.
        return StandInBank.openAccount(String.format("62170000%08d", ++accounts + System.nanoTime() % 100000 * 100),
                pin, "Li Lei", "110101199001011234", "1390000" + String.format("%04d", accounts), balance);
    }

    public Bundle run(int op, Object... args) {
        // A result left over from an earlier run of the same op is dropped first, otherwise the
        // await would return it at once.
        results.remove(op);
        tsm.executeTask(op, args);
        // Blocks until the listener reports this op. Two runs of the same op at once would
        // overwrite each other's result.
        TestBackend.await(() -> results.containsKey(op));
        return results.get(op);
    }

    /** What the cards tab does first: device check, SE connect, the SE id read from the chip. */
    public void connect() {
        Bundle check = run(23);
        KeyValue info = new KeyValue();
        // The SE info value comes from the device check's alias type and has to be stored before
        // op 1002 runs, as the cards tab stores it.
        info.setValue(((com.unionpay.tsm.data.io.result.UPDeviceModelCheckResult) check.getSerializable("msg")).getSeIdAliasTpye());
        UPDataEngine data = UPDataEngine.getInstance(context);
        data.setSeInfo(info);
        data.setTsmSupported(true);
        run(1002);
        // seId stays null until this read, and every other helper passes it on.
        seId = tsm.getPbocManager().getCardNumber();
        info.setKey(seId);
    }

    /** Applies for the application with the SMS code and the debit account, then downloads it. */
    public Bundle applyAndDownload(String aid, StandInBank.Account account) {
        UPPhoneAuthCodeParam sms = new UPPhoneAuthCodeParam();
        sms.setAppAid(aid);
        sms.setMsisdn(account.msisdn);
        sms.setSeId(seId);
        // The SMS code is requested first; TsmBase.smsCode only has a code for the number after
        // this op.
        run(16, sms);
        UPAppApplyParam apply = new UPAppApplyParam();
        apply.setSeId(seId);
        apply.setAppAid(aid);
        apply.setAppVersion("01");
        UPDebitAccountInfo debit = new UPDebitAccountInfo();
        debit.setPan(account.pan);
        // The PIN goes over encrypted together with the PAN, never as plain digits.
        debit.setPin(UPTsmMessageFactory.encryptPwd(account.pin, account.pan));
        apply.setDebitAccountInfo(debit);
        UPCardHolderInfo holder = new UPCardHolderInfo();
        holder.setCardHolderName(account.holderName);
        holder.setMsisdn(account.msisdn);
        holder.setSmsAuthCode(TsmBase.smsCode(account.msisdn));
        apply.setCardHolderInfo(holder);
        apply.setAccountInfo(new UPAccountInfo());
        apply.setCardType(3);
        Bundle applied = run(7, apply);
        // A failed apply is returned as it is and the download is not attempted.
        if (!"0000".equals(applied.getString("resp"))) {
            return applied;
        }
        UPAppDownloadParam download = new UPAppDownloadParam();
        download.setSeId(seId);
        download.setAppAid(aid);
        download.setAppVersion("01");
        return run(11, download);
    }

    /** Deletes the application from the SE, as the TSM's delete task does. */
    public Bundle delete(String aid) {
        UPAppDeleteParam delete = new UPAppDeleteParam();
        delete.setSeId(seId);
        delete.setAppAid(aid);
        delete.setAppVersion("01");
        delete.setCardHolderInfo(new UPCardHolderInfo());
        // Tests that download a shared AID such as CREDIT call this at the end, since the chip is
        // shared across the process.
        return run(6, delete);
    }
}
