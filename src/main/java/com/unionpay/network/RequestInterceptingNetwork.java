/*
 * A Volley RequestQueue that, when AppConfig.debugMode is on, diverts UPNetworkRequests whose ID
 * is in mockedRequestIds to MockResponses instead of queuing them. All other requests are queued
 * as usual. It also keeps the Network it was built with so that callers can run a request directly
 * and synchronously.
 */
package com.unionpay.network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.unionpay.utils.AppConfig;

import java.util.ArrayList;

/**
 * 网络请求处理类，同时处理网络访问和模拟数据相关功能
 */
public final class RequestInterceptingNetwork extends RequestQueue
{
    /**
     * add checks IDs against this list, and an ID here is served mock data only in debug mode.
     */
    private static final ArrayList<Integer> mockedRequestIds = new ArrayList<Integer>();
    private static final ArrayList<Integer> reservedIds = new ArrayList<Integer>();
    
    // 请求管理
    private Network httpStack;

    /**
     * Creates a new request queue.
     * @param httpStack network to be used
     */
    public RequestInterceptingNetwork(Cache cache, Network httpStack)
    {
        super(cache, httpStack);
        this.httpStack = httpStack;
    }

    /**
     * 将请求加入到队列中
     * @param request 请求，任何类型
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Request<T> add(Request<T> request)
    {
    	// 若为Debug模式，对指定请求返回模拟数据
        if (AppConfig.debugMode && request instanceof UPNetworkRequest
                && mockedRequestIds
                        .contains(((UPNetworkRequest) request).getUpid()
                                .getID()))
        {
            // The mocked request never enters the queue, so no cache lookup or network call takes
            // place for it.
            return (Request<T>) MockResponses.deliverDelayed((UPNetworkRequest) request);
        }
        else
        {
        	// 将Request放到队列中
            return super.add(request);
        }
    }

    /**
     * 执行网络请求
     * @param request 请求实例
     * @return 包含待解析的网络响应内容
     * @throws VolleyError 错误实例
     */
    public NetworkResponse performNetworkRequest(Request<?> request) throws VolleyError
    {
        // This bypasses the queue, cache and delivery, and runs on the caller's thread, blocking
        // until the Network returns or throws.
        return httpStack.performRequest(request);
    }
}
