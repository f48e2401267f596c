package com.unionpay.network;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 密钥交互接口，用于各种不同的密钥场景
 */
public interface KeyExchanger
{
    /**
     * 在成功完成密钥交互后执行特定的网络请求
     * @param request 原始请求
     * @param stack 网络请求执行者
     * @return 请求结果
     * @throws VolleyError 错误
     */
    NetworkResponse performWithKey(Request<?> request, Network stack) throws VolleyError;

    /**
     * 测试是否存在合法的密钥
     * @return 是否存在合法的密钥
     */
    boolean hasSessionKey();
}
