package com.unionpay.iccard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.unionpay.network.RequestQueueFactory;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.se.AbsPBOCManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ICCardJobTest {

    private final Map<Integer, Bundle> results = new HashMap<>();
    private ICCardHelper helper;

    /**
     * Any earlier bundle for this type is dropped first, so the wait ends on this call's result
     * and not on one left from before.
     */
    private Bundle run(int type, Object... args) {
        results.remove(type);
        helper.startTask(type, args);
        TestBackend.await(() -> results.containsKey(type));
        return results.get(type);
    }

    @Test
    public void simIcCardIsFoundReadAndLoadedOnline() {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // The bank account holds 50000 and the card holds 1000, both in cents. Loading 2000 must
        // take the account to 48000 and the card to 3000.
        StandInBank.Account account = StandInBank.openAccount("6228480000000022", "975310", "Wang Fang", "", "13900003333", 50000);
        PbocApplet card = new PbocApplet("A000000333010101", account.pan, "301231", 1000);
        StandInChip.get("SIM1").install(card);
        helper = new ICCardHelper(context, RequestQueueFactory.createRequestQueue(context));
        helper.setListener((type, bundle) -> results.put(type, bundle));

        assertEquals("00", run(0).getString("resp"));
        AbsPBOCManager.CardInfo info = (AbsPBOCManager.CardInfo) run(1, card.aid).getParcelable("info");
        assertEquals(account.pan, info.getPan());
        // 1000 cents on the card is shown as "10.00".
        assertEquals("10.00", info.getFormattedBalance());

        // "2000" cents moves money from the account to the card. The card balance goes from 10.00
        // to 30.00.
        Bundle loaded = run(4, card.aid, "2000", account.pin);
        assertEquals("00", loaded.getString("action_resp_code"));
        assertEquals("30.00", loaded.getString("balance"));
        assertEquals(48000, account.balance);
        Parcelable[] records = run(2, card.aid).getParcelableArray("trans");
        // Record amounts are 12 digits, zero-padded, so 2000 reads "000000002000".
        assertEquals("000000002000", ((AbsPBOCManager.CardTransRecord) records[0]).getTransAmount());
    }
}
