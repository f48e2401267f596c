package com.unionpay.network.model.req;

import com.google.gson.SpecialMapDecor;

import java.util.HashMap;

/**
 * Params that are a map of field names to values, sent as the fields themselves.
 */
public class UPSpecialMapReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 4180557123620581395L;

    private SpecialMapDecor mParams;

    public UPSpecialMapReqParam(HashMap<String, ?> params) {
        // The map is copied first, so later changes to the caller's map do not reach the request.
        mParams = new SpecialMapDecor(new HashMap<String, Object>(params));
    }
}
