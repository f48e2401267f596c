/*
 * On each message, parses a fixed JSON sample into a push message and shows it through the
 * service. It then posts what 0 to the service's repeatHandler 15000 ms later, which keeps the
 * cycle going for as long as that field holds a handler of this class.
 */
package com.unionpay.push;

import android.os.Handler;
import android.os.Message;

import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPPushMessage;

final class TestPushHandler extends Handler {
    final UPPushService service;

    TestPushHandler(UPPushService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        String test = "{\"body\":{\"title\":\"银联钱包\",\"alert\":\"你尾号为8826的银行卡消费100元！\"} ,\"info\":{\"tp\":\"001\",\"rk\":\"6288106561283848226-79849298-79849298789955-002016-0800085210-0848065200-0\"}}";
        UPPushMessage pushMessage = GsonHolder.getGson().fromJson(test, UPPushMessage.class);
        service.showPushMessage(pushMessage);
        super.handleMessage(msg);
        service.repeatHandler.sendEmptyMessageDelayed(0, 15000);
    }
}
