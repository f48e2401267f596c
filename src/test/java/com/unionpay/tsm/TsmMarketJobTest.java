package com.unionpay.tsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPAppSearchParam;
import com.unionpay.tsm.data.param.UPGetAppListParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsmMarketJobTest {

    static final String DEBIT = "A0000003330101020063020000000001";

    private static String status(Bundle list, String aid) {
        for (UPAppListItem item : ((UPAppListResult) list.getSerializable("msg")).getAppList()) {
            if (item.getAppAid().equals(aid)) {
                return item.getStatusEntry().getCode();
            }
        }
        return null;
    }

    @Test
    public void marketListsSearchesAppliesDownloadsAndDeletesAnApplet() {
        SeTestSupport se = new SeTestSupport();
        se.connect();
        StandInBank.Account account = SeTestSupport.account("135790", 100000);
        UPGetAppListParam all = new UPGetAppListParam(0);
        all.setSeID(se.seId);
        assertNotEquals("05", status(se.run(1, all), DEBIT));
        UPAppSearchParam search = new UPAppSearchParam();
        search.setSeId(se.seId);
        search.setKeyWords("metro");
        assertEquals(1, ((UPAppListResult) se.run(10, search).getSerializable("msg")).getAppList().length);

        assertEquals("0000", se.applyAndDownload(DEBIT, account).getString("resp"));
        PbocApplet applet = (PbocApplet) StandInChip.get("eSE2").applet(DEBIT);
        assertNotNull(applet);
        assertNotNull(StandInBank.account(applet.pan));
        UPGetSeAppListParam onSe = new UPGetSeAppListParam();
        onSe.setSeId(se.seId);
        assertEquals("05", status(se.run(4, onSe), DEBIT));

        UPAppDeleteParam delete = new UPAppDeleteParam();
        delete.setSeId(se.seId);
        delete.setAppAid(DEBIT);
        delete.setAppVersion("01");
        delete.setCardHolderInfo(new com.unionpay.tsm.data.UPCardHolderInfo());
        assertEquals("0000", se.run(6, delete).getString("resp"));
        assertNull(StandInChip.get("eSE2").applet(DEBIT));
    }
}
