/*
 * Stand-in for the pay plug-in's host activity (com.unionpay.uppay.PayActivityEx), in which the
 * plug-in's own pages (com.unionpay.mpay.views) run. It takes the order of its intent ("aid", "amt",
 * "mode"), reads the number of the card to load (PbocCardEngine), asks the plug-in server (the backend
 * stand-in's base /mpay at the address of the setting unionpay.backend) for the order's cards and form,
 * and shows the verify-and-pay page (PayVerifyView) for it. It hands its pages the services they ask for
 * by class name (the order's data, the plug-in engine, the card engine) and changes pages as they ask.
 * The plug-in's other pages are not in the project: the change to page 8, its result page once the card
 * is loaded, ends the plug-in with "pay_result" "success"; leaving it otherwise answers "cancel".
 * It pays nothing on its own: the plug-in server answers not paid unless a test's own call set the answer.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.unionpay.mpay.utils.PayIntentParser;
import com.unionpay.mpay.utils.ResultCallback;
import com.unionpay.mpay.utils.UPPayEngine;
import com.unionpay.mpay.views.PayVerifyView;
import com.unionpay.mpaykit.uputils.PayData;
import com.unionpay.mpaykit.uputils.ResponseParser;
import com.unionpay.pboctransaction.PbocTransactionFactory;
import com.unionpay.stub.jni.WalletNative;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivityEx extends Activity implements ResultCallback {

    /** The verify-and-pay page (its viewType). */
    private static final int PAY_VERIFY_PAGE = 13;
    private static final int RESULT_PAGE = 8;

    private final PayData payData = new PayData();
    private UPPayEngine engine;
    private PbocTransactionFactory cardEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer("cancel");
        if (!PayIntentParser.extractPayParams(getIntent(), payData.payParams)) {
            finish();
            return;
        }
        String serverUrl = System.getProperty(WalletNative.BACKEND_PROPERTY, WalletNative.DEFAULT_BACKEND) + "/mpay";
        engine = new UPPayEngine(serverUrl, null);
        engine.setCallback(this);
        cardEngine = new PbocCardEngine(this, serverUrl);
        new Thread() {
            @Override
            public void run() {
                cardEngine.init();
                JSONObject order = new JSONObject(payData.payParams);
                try {
                    order.put("pan", cardEngine.readCard(payData.getValue("aid")).getString("pan"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                engine.request("init", order.toString(), 0);
            }
        }.start();
    }

    private void answer(String payResult) {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
    }

    /** The server's answer to the order: its cards and form, then the verify-and-pay page. */
    @Override
    public void onResult(int code, String message) {
        try {
            if (code == 0 && ResponseParser.parse(payData, new JSONObject(message), true) == 0) {
                switchPage(PAY_VERIFY_PAGE);
                return;
            }
        } catch (JSONException e) {
            message = null;
        }
        Toast.makeText(this, message == null ? "Error " + code : message, Toast.LENGTH_LONG).show();
        finish();
    }

    public Object getService(String name) {
        if (name.equals(PayData.class.toString())) {
            return payData;
        }
        if (name.equals(UPPayEngine.class.toString())) {
            return engine;
        }
        return name.equals(PbocTransactionFactory.class.toString()) ? cardEngine : null;
    }

    public void switchPage(int page) {
        if (page != PAY_VERIFY_PAGE) {
            answer(page == RESULT_PAGE ? "success" : "cancel");
            finish();
            return;
        }
        try {
            // the page's constructor is the plug-in's own (package-private)
            java.lang.reflect.Constructor<PayVerifyView> create = PayVerifyView.class.getDeclaredConstructor(Context.class);
            create.setAccessible(true);
            setContentView(create.newInstance(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page before the verify-and-pay page is the wallet's: a step back ends the plug-in. */
    public void back() {
        finish();
    }
}
