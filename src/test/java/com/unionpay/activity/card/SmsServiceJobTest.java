package com.unionpay.activity.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.Screens1Pages;
import com.unionpay.network.model.UPSmsService;
import com.unionpay.network.model.req.UPCardDetailReqParam;
import com.unionpay.network.model.resp.UPCardDetailRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card's SMS services (from card.detail): a service opens the SMS app with the bank's number and text. */
@RunWith(RobolectricTestRunner.class)
public class SmsServiceJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void aServiceOpensTheSmsToTheBank() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.User user = Screens1Pages.login(app);
        String pan = Screens1Pages.pan("622588", 16);
        Screens1Pages.bindCard(user, pan, "招商银行", "02", "王五");

        // the card detail asks card.detail and hands its SMS services to the list
        UPCardDetailRespParam detail = Screens1Pages.request(app, "card.detail", new UPCardDetailReqParam(pan), UPCardDetailRespParam.class);
        // The cast selects putExtra's Serializable overload; the list from Arrays.asList is
        // serializable.
        Intent open = new Intent(app, UPActivitySmsService.class)
                .putExtra("smsService", (Serializable) Arrays.asList(detail.getSmsService()));
        UPActivitySmsService page = Screens1Pages.open(UPActivitySmsService.class, open);
        ListView list = page.findViewById(R.id.lv_detail);
        // The backend returns two SMS services for this card; the first is the balance query.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[余额查询]", Screens1Pages.texts(list.getAdapter().getView(0, null, list)).toString());

        // A click on the second service (position 1) has to start the SMS app.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // getNextStartedActivity also takes the intent off the queue, so it can be read only once.
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1065795555", sms.getDataString());
        // The message body is "ZD#" followed by the last four digits of the card number.
        assertEquals("ZD#" + pan.substring(pan.length() - 4), sms.getStringExtra("sms_body"));
    }
}
