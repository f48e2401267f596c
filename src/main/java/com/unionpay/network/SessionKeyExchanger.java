/*
 * Process-wide singleton that runs a request after getting a fresh session key. Unless a key was
 * obtained in the last 10 seconds, it first sends a "sys.getKey" call over the same Network,
 * passes the encrypted key to IJniInterface and stores the returned identifier as the session ID
 * in UPDataEngine. UPNetworkRequest.getHeaders reads that ID at send time. performWithKey is
 * synchronized, so concurrent callers wait for one exchange, and resetKeyTime forces the next call
 * to exchange again.
 */
package com.unionpay.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.unionpay.data.UPDataEngine;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.req.UPGetKeyReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPGetKeyRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.UPLog;

/**
 * SessionKey交换器，用于无条件获致最新的SessionKey
 */
public final class SessionKeyExchanger implements KeyExchanger
{
	// 实例
    private static SessionKeyExchanger instance = null;
    
    // 上次获致SessionKey的时间
    private long lastKeyTime = 0;
    
    // 本地数据
    private UPDataEngine dataEngine;

    private SessionKeyExchanger(Context context)
    {
        dataEngine = UPDataEngine.getInstance(context);
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored.
     */
    public static final synchronized SessionKeyExchanger getInstance(
            Context context)
    {
        if (instance == null)
        {
        	// 如果实例为空，创建实例
            instance = new SessionKeyExchanger(context);
        }
        
        return instance;
    }

    @Override
    public synchronized NetworkResponse performWithKey(Request<?> request, Network stack)
            throws VolleyError
    {
    	// 距上次密钥交换不足10秒时，直接发送原始请求
        if (System.currentTimeMillis() - lastKeyTime < (10 * 1000))
        {
            // lastKeyTime starts at 0, so the first call always exchanges. After a key is fetched
            // at time t, a call at t+9999 ms skips the exchange, while one at t+10000 ms does a
            // new exchange.
            return stack.performRequest(request);
        }
        else
        {
            // 服务器端固定参数
        	UPRequest<UPGetKeyReqParam> getKeyRequest = new UPRequest<UPGetKeyReqParam>("sys.getKey", new UPGetKeyReqParam());

        	// 发送GetKey请求
        	UPNetworkRequest netRequest =
                    new UPNetworkRequest(AppConfig.serverUrl +
                    		NetworkManager.buildRequestPath(getKeyRequest),
                            NetworkManager.toJsonParams(getKeyRequest));

            // The key request uses the JSON constructor, so it is sent unencrypted with no
            // callback, and its response is parsed here rather than delivered.
            NetworkResponse response;
            try
            {
                response = stack.performRequest(netRequest);
                netRequest.addMarker("network-http-complete");
            }
            catch (VolleyError e)
            {
                UPLog.e("key exchange failed:" + e.getMessage());
                // Rethrowing means the original request is not sent when the exchange fails.
                throw e;
            }
            
            // 解析响应结果
            Response<String> responseHandle = netRequest.parseNetworkResponse(response);
            request.addMarker("network-parse-complete");
            
            UPLog.d("get key resp:" + responseHandle.result);

            // 解析数据，其中存在Json异常的可能
            try
            {
                // An empty key response gives a ParseError with a null result, Gson returns null
                // for null input, and that null is reported as "server resp error" below.
                UPResponse<UPGetKeyRespParam> respMessage = 
                		 GsonHolder.getGson().fromJson(responseHandle.result, 
                				 new TypeToken<UPResponse>() {}.getType());

                if (respMessage != null && respMessage.isSuccess())
                {
                	// 解析session key
                    UPGetKeyRespParam params = respMessage.getParams(UPGetKeyRespParam.class);
                    IJniInterface.refreshSessionKey(params.getEncryptedCk());
                    dataEngine.setSessionId(params.getUniIdentifier());
                    // The time is recorded only after a successful exchange, so a failed exchange
                    // is retried on the next call.
                    lastKeyTime = System.currentTimeMillis();

                    return stack.performRequest(request);
                }
                else
                {
                    throw new VolleyError("server resp error");
                }
            }
            catch (JsonParseException e)
            {
                UPLog.e("key exchange resp error");
                throw new VolleyError(e.getMessage());
            }
        }
    }

    @Override
    public boolean hasSessionKey()
    {
    	// 查看当前会话ID是否为空，从而判断有没有SessionKey
        return !TextUtils.isEmpty(dataEngine.getSessionId());
    }

    /**
     * 重置交换时间
     */
    public void resetKeyTime()
    {
        // Setting 0 makes the next performWithKey call exchange a key whatever the time since the
        // last one.
        this.lastKeyTime = 0;
    }

    /**
     * 获取上次密钥交互的时间
     * @return 上次密钥交互的时间
     */
    public long getLastKeyTime()
    {
    	return lastKeyTime;
    }
}
