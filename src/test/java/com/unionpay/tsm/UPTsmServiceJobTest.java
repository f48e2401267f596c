package com.unionpay.tsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.unionpay.client3.tsm.ITsmConnection;
import com.unionpay.client3.tsm.ITsmConnection$Stub;
import com.unionpay.client3.tsm.SeAppInfo;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInChip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPTsmServiceJobTest {

    @Test
    public void anotherAppReadsTheSeAppletsAndSendsAnApdu() throws Exception {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        se.applyAndDownload(TsmMarketJobTest.CREDIT, SeTestSupport.account("864200", 9000));
        PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(TsmMarketJobTest.CREDIT);

        ITsmConnection connection = ITsmConnection$Stub.asInterface(
                Robolectric.buildService(UPTsmService.class).create().get().onBind(new Intent()));
        // Exactly one application is expected, the one downloaded above.
        SeAppInfo[] apps = connection.getSeApps(0);
        assertEquals(1, apps.length);
        assertEquals(TsmMarketJobTest.CREDIT, apps[0].getAppAid());
        assertEquals(applet.pan, apps[0].getPan());
        assertEquals("0.00", apps[0].getBalance());

        // The select's length byte 0x10 is 16, the byte count of the AID's 32 hex characters; the
        // reply must end in status 9000.
        assertTrue(connection.sendApdu(0, "00A4040010" + TsmMarketJobTest.CREDIT, 0).endsWith("9000"));
        // The reply to the GET DATA command is the data object followed by status 9000.
        assertEquals("9F7906000000000000" + "9000", connection.sendApdu(0, "80CA9F7900", 0));
        // The channel is closed before the delete, which works on the same chip.
        connection.closeChannel(0, 0);
        // Removes CREDIT so that other tests can download it again.
        assertEquals("0000", se.delete(TsmMarketJobTest.CREDIT).getString("resp"));
    }
}
