/*
 * Stand-in for the maker's pay plug-in (com.unionpay.uppay.PayActivity), a separate payment app
 * that cannot be had here. It takes the order ("paydata") and answers at once with the extra
 * "pay_result": "cancel" (not paid), unless a test's own call to answerNextWith set another answer
 * ("success" or "fail") for the next payment.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer)
                .putExtra("paydata", getIntent().getStringExtra("paydata")));
        finish();
    }
}
