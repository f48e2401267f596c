package com.unionpay.nfclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.nfc.tech.IsoDep;

import com.unionpay.nfclibrary.iccard.IsoDepCardReader;
import com.unionpay.nfclibrary.pboc.EmvReader;
import com.unionpay.nfclibrary.pboc.bean.TransactionRecord;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInChip;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class NfcCardReadJobTest {

    @Test
    public void tappedCardGivesItsNumberBalanceAndRecordsThroughIsoDep() throws Exception {
        PbocApplet debit = new PbocApplet("A000000333010101", "6228480000000011", "301231", 15000);
        // Two logs are added. They are read back newest first: 350, then 2000.
        debit.addLog(2000, "60", "");
        debit.addLog(350, "00", "METRO CAFE");
        android.nfc.Tag tag = ShadowStandInIsoDep.tap(StandInChip.card(debit));

        IsoDepCardReader reader = IsoDepCardReader.create(tag);
        // The IsoDep must be connected before anything can be sent to the card.
        IsoDep.get(tag).connect();
        ArrayList<TransactionRecord> records = new EmvReader(reader).readRecords();
        assertEquals(2, records.size());
        assertEquals("000000000350", records.get(0).getAmount());
        assertEquals("00", records.get(0).getTransactionType());
        assertEquals("000000002000", records.get(1).getAmount());
        // The reply is tag 9F79, length 06, the 6-byte balance 000000015000, then status word
        // 9000.
        assertEquals("9F7906000000015000" + "9000", reader.transmit("80CA9F7900"));
        // READ RECORD 1 of SFI 1 (P2 0C is 1<<3|4). It holds the PAN, then "D", then the expiry as
        // YYMM: "301231" gives "3012".
        assertTrue(reader.transmit("00B2010C00").contains(debit.pan + "D3012"));
    }
}
