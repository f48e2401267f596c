/*
 * Stand-in for the maker's pay plug-in (com.unionpay.uppay.PayActivity), a separate payment app
 * that cannot be had here. It takes the order ("paydata") and answers at once with the extra
 * "pay_result": "cancel" (not paid), unless a test's own call to answerNextWith set another answer
 * ("success" or "fail") for the next payment. A payment it answers "success" is told to the backend
 * stand-in (setting unionpay.backend), as the pay server tells the wallet's: the order of that tn is paid.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.stub.jni.WalletNative;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

public class PayActivity extends Activity {

    private static String nextAnswer;

    /** For a test: the answer of the next payment only. */
    public static void answerNextWith(String payResult) {
        nextAnswer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = nextAnswer == null ? "cancel" : nextAnswer;
        nextAnswer = null;
        if ("success".equals(answer)) {
            try {
                new URL(System.getProperty(WalletNative.BACKEND_PROPERTY, WalletNative.DEFAULT_BACKEND) + "/server/order.paid?tn="
                        + URLEncoder.encode(String.valueOf(getIntent().getStringExtra("paydata")), "UTF-8")).openStream().close();
            } catch (IOException e) {
                // the server is out of reach: the order stays unpaid there
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer)
                .putExtra("paydata", getIntent().getStringExtra("paydata")));
        finish();
    }
}
