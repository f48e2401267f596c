package com.unionpay.activity.paypassword.verify;

import android.os.Bundle;

import com.unionpay.activity.coupon.UPActivityFillLoginMobile;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSendCodeReqParam;

/**
 * Verifies, sets or changes the login mobile ("tellType" 1, 2 or 3) with an SMS code and the login
 * password, under the title it is given.
 */
public class UPActivityVerifyMobile extends UPActivityFillLoginMobile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("title"));
    }

    /** The SMS code is asked for the purpose this screen was started for. */
    @Override
    protected void sendSmsCode(String mobile) {
        // A missing "tellType" counts as 1. The value goes as its decimal text, so 2 becomes "2",
        // and the request is sent as 83 with VID encryption.
        sendEncryptedRequestById(83, Encrypt.VID, new UPRequest<UPSendCodeReqParam>("sys.sendCode",
                new UPSendCodeReqParam(mobile, String.valueOf(getIntent().getIntExtra("tellType", 1)))));
    }
}
