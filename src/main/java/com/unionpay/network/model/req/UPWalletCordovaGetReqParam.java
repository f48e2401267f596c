/*
 * Wraps a caller-supplied map in a SpecialMapDecor; UPWalletReqParam.generateParams detects that
 * field type and emits one request parameter per map entry, each with the default encryption.
 */
package com.unionpay.network.model.req;

import com.google.gson.SpecialMapDecor;

import java.util.HashMap;

public class UPWalletCordovaGetReqParam extends UPWalletReqParam {

    private static final long serialVersionUID = -4293182022569253296L;

    private SpecialMapDecor mMapDecor;

    /*
     * 用于传输不定参数
     */
    public UPWalletCordovaGetReqParam(HashMap<String, Object> reqParams) {
        mMapDecor = new SpecialMapDecor(reqParams);
    }

}
