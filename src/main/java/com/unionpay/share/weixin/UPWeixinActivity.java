/*
 * Receives the result of a share started by WeixinShare, reports it to that share's callback and
 * then closes itself. onCreate fetches the WeixinShare registered under 1 in ShareManager and
 * passes the launching intent and this activity to its api. The method a then maps resp.a to a
 * callback: 0 calls onSuccess, -2 calls onCancel, and any other value calls onFailure. The
 * callback used is the one stored by the most recent share call.
 */
package com.unionpay.share.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.f;
import com.unionpay.share.ShareManager;

public class UPWeixinActivity extends Activity implements f {

    WeixinShare weixinShare;

    @Override
    public void a(b resp) {
        // With no callback stored there is nobody to notify, so the activity only closes.
        if (weixinShare.listener == null) {
            finish();
            return;
        }

        switch (resp.a){
            case 0:
                weixinShare.listener.onSuccess();
                break;
            case -2:
                weixinShare.listener.onCancel();
                break;
            case -4:
                weixinShare.listener.onFailure(1, resp.a, resp.b);
                // authDeny
                break;
            case -5:
                weixinShare.listener.onFailure(1, resp.a, resp.b);
                // unSupport
                break;
            default:
                weixinShare.listener.onFailure(1, resp.a, resp.b);
                // common error
                break;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weixinShare = (WeixinShare) ShareManager.getInstance(this).getShare(1);
        if (weixinShare != null){
            // A false return is reported as failure code 10000, and the activity closes.
            if (!weixinShare.api.a(getIntent(), this)) {
                if (weixinShare.listener != null) {
                    weixinShare.listener.onFailure(1, 10000, "");
                }
                finish();
            }
        } else {
            finish();
        }
    }
}
