/*
 * Passes all four arguments unchanged to UPFillLoginMobileReqParam and adds no fields, so it
 * serializes the same values as its parent.
 */
package com.unionpay.network.model.req;

/**
 * 手机号验证协议的参数
 */
public class UPVerifyLoginMobileReqParam extends UPFillLoginMobileReqParam {

    private static final long serialVersionUID = 8084689076788920675L;

    public UPVerifyLoginMobileReqParam(String mobile, String smsValidateId, String smsId, String smsVerifyCode) {
        super(mobile, smsValidateId, smsId, smsVerifyCode);
    }
    
}
