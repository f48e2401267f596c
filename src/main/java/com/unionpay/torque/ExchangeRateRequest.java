/*
 * Requests the current day's exchange rate from CNY to a caller-given currency as soon as it is
 * constructed. It reports back only through the TorqueCallback: a parsed rate on success, or the
 * server's error message as a toast on failure.
 */
package com.unionpay.torque;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.utils.AppConfig;

public final class ExchangeRateRequest extends BasePresenter {
    private Context context;
    private TorqueCallback callback;

    public ExchangeRateRequest(Context context, TorqueCallback callback, String currency) {
        super(context);
        this.context = context;
        this.callback = callback;
        // Locale.US keeps the yyyy-MM-dd date in ASCII digits whatever the device locale is, so
        // the server always gets the same date format.
        ExchangeRateReqParam param = new ExchangeRateReqParam(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), "CNY", currency);
        UPRequest request = new UPRequest("web.exchange.rate", param);
        this.sendWalletRequest(AppConfig.serverUrl, UPNetworkRequest.Encrypt.NONE, request);
    }

    @Override
    protected final void handleResult(UPID upid, String response) {
        super.handleResult(upid, response);
        switch(upid.getID()) {
            // Only responses tagged 131 are parsed. If parsing returns null, nothing is reported,
            // so status 4 reaches the callback only with a parsed result.
            case 131:
                ExchangeRateRespParam rateResp = this.parseResponse(upid, response, ExchangeRateRespParam.class);
                if (rateResp != null) {
                    this.callback.onStatusChanged(4, rateResp.getResult());
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected final void handleError(UPID upid, String errorCode, String errorMessage) {
        super.handleError(upid, errorCode, errorMessage);
        // Every failure is shown as a toast after the base class has handled it.
        this.callback.onToast(errorMessage);
        upid.getID();
    }
}
