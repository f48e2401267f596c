/*
 * Volley request used for the app's API calls, returning the response body as a string. The
 * factory methods build either a JSON POST, whose body getBody encrypts through IJniInterface
 * unless Encrypt is NONE, or a GET form request, whose parameters getUrl appends as a query
 * string. parseNetworkResponse decodes UTF-8 and decrypts with the same mode. Results and errors
 * go to the NetworkCallback tagged with the UPID. Headers are built at send time and carry the
 * stored session ID and any cookie.
 */
package com.unionpay.network;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.unionpay.base.UPApplication;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.UPLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求封装类
 */
public final class UPNetworkRequest extends Request<String>
{
    // body参数
    private String body;
    // 参数实例
    private RequestParam[] params;
    // UPID
    private UPID upid;
    // 回调
    private NetworkCallback callback = null;
    // 请求是否加密
    private Encrypt encrypt;
    /**
     * Only newFormRequestWithCookie sets this field.
     */
    private String cookie;

    // json形式发送网络请求
    public static UPNetworkRequest newJsonRequest(UPID upid, String url,
            Encrypt encrypt, String body, NetworkCallback callback)
    {
        UPNetworkRequest request = new UPNetworkRequest(Method.POST, url);
        request.upid = upid;
        request.callback = callback;
        request.encrypt = encrypt;
        request.body = body;
        // The request gets a 60-second timeout, no retries and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        return request;
    }

    // 模拟表单的形式发送网络请求
    public static UPNetworkRequest newFormRequest(UPID upid, String url,
            Encrypt encrypt, RequestParam[] params, NetworkCallback callback)
    {
        // Form requests use GET, so params go into the query string built by getUrl() rather than the
        // body.
        UPNetworkRequest request = new UPNetworkRequest(Method.GET, url);
        request.upid = upid;
        request.callback = callback;
        request.encrypt = encrypt;
        request.params = params;
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        return request;
    }
    
    // 模拟表单的形式发送网络请求
    public static UPNetworkRequest newFormRequestWithCookie(UPID upid, String url,
            Encrypt encrypt, RequestParam[] params, String cookie ,NetworkCallback callback)
    {
        UPNetworkRequest request = new UPNetworkRequest(Method.GET, url);
        request.upid = upid;
        request.callback = callback;
        request.encrypt = encrypt;
        request.params = params;
        // An empty or null cookie leaves out the Cookie header entirely (see getHeaders()).
        request.cookie = cookie ;
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        return request;
    }

    /**
     * Used by SessionKeyExchanger, this constructor leaves the request with no UPID or callback,
     * so delivery does nothing and the caller reads the parsed response itself.
     */
    protected UPNetworkRequest(String url, String json)
    {
        super(Method.POST, url, null);
        encrypt = Encrypt.NONE;
        body = json;
        setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
    }

    private UPNetworkRequest(int method, String url)
    {
        super(method, url, null);
    }

    // 解析服务器端返回的数据
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String result;
        try
        {
            // UTF-8 is always supported, so the platform-default fallback is only a formality.
            result = new String(response.data, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            result = new String(response.data);
        }
        // The response is decrypted with the request's own mode, whatever modes its individual
        // parameters use.
        if(Encrypt.NONE!=encrypt)
            result = IJniInterface.decryptMsg(result);

        // An empty result after decryption becomes a ParseError, which reaches deliverError and is
        // reported as 10001 unless the status is 301 or 302.
        return TextUtils.isEmpty(result) 
            ? Response.<String>error(new ParseError(response)) 
            : Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String result)
    {
        // Volley calls this on the queue's delivery thread once parsing succeeds.
        deliverResult(result);
    }

    // 网络访问错误处理
    @Override
    public void deliverError(VolleyError error)
    {
        UPLog.d("http error:" + error.getMessage());

        if (null != callback)
        {
            NetworkResponse netResp = error.networkResponse;
            // Only the redirect statuses 301 and 302 map to 10016. Every other error, including
            // one with no response at all, maps to 10001.
            if (netResp != null && (netResp.statusCode == 301 || netResp.statusCode == 302))
            {
                callback.onError(upid, "10016", "");
            }
            else
            {
                callback.onError(upid, "10001", "");
            }
        }
    }

    @Override
    public String getUrl()
    {
        if (null != params && getMethod() == Method.GET)
        {
            // For example, a="1", b="" and c="x y" with NONE give "?a=1&c=x+y" once the trailing
            // "&" is removed. If every value is empty, the lone "?" is removed and the base URL is
            // returned unchanged.
            StringBuilder query = new StringBuilder("?");
            for (RequestParam param : params)
            {
                // TextUtils.isEmpty treats null as empty too, so null values are also left out.
                if (!TextUtils.isEmpty(param.getValue()))
                {
                    query.append(param.toEncodedString()).append("&");
                }
            }

            query.deleteCharAt(query.length() - 1);
            return super.getUrl() + query.toString();
        }
        else
        {
            return super.getUrl();
        }
    }

    protected void deliverResult(final String response)
    {
        UPLog.d("http resp:" + response);

        if (null != callback)
        {
            callback.onResult(upid, response);
        }
    }

    @Override
    public Map<String, String> getHeaders()
    {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "*/*");
        headers.put("locale", "zh-CN");
        headers.put("vid", DeviceInfo.getAppId());
        // This header carries the request's Encrypt code, "0" or "1".
        headers.put("decrypt", encrypt.getCode());
        headers.put("User-Agent", "Android CHSP");

        // 如果有会话ID，需要附加到头域中
        String sessionId = UPDataEngine.getInstance(UPApplication.getInstance()).getSessionId();
        if (!TextUtils.isEmpty(sessionId))
        {
            headers.put("uniIdentifier", sessionId);
        }
        
        if(!TextUtils.isEmpty(cookie))
        	headers.put("Cookie", cookie);
        
        return headers;
    }

    @Override
    protected String getParamsEncoding()
    {
        return "utf-8";
    }

    protected UPID getUpid()
    {
        return upid;
    }

    @Override
    public String getBodyContentType()
    {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody()
    {
        try
        {
            // GET form requests have no body string, so they send no body.
            if (!TextUtils.isEmpty(body))
            {
                if (Encrypt.NONE == encrypt)
                {
                    if(AppConfig.debugMode)
                        UPLog.d("send message:" + getUrl() + "," + body);
                    return body.getBytes("utf-8");
                }
                else {
                    if(AppConfig.debugMode)
                        UPLog.d("message before encrypt:" + getUrl() + "," + body);
                    // The encrypted text is sent as UTF-8 bytes, and the content type stays JSON.
                    String encrypt_body = IJniInterface.encryptMsg(body);
    
                    if(AppConfig.debugMode)
                        UPLog.d("send message encrypt:" + getUrl() + "," + encrypt_body);
    
                    return encrypt_body.getBytes("utf-8");
                }
            }
            else 
            {
                return null;
            }
        } 
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public String getJsonBody()
    {
        return body;
    }

    public boolean isEncrypted()
    {
        // For GET, the result depends only on the parameters' modes, for example a single VID
        // parameter makes it true. For other methods, the request's own mode decides.
        if (Method.GET == getMethod())
        {
            if (params != null)
            {
                for (RequestParam param : params)
                {
                    if (Encrypt.NONE != param.getEncrypt())
                    {
                        return true;
                    }
                }
            }

            return false;
        }
        else 
        {
            return Encrypt.NONE != encrypt;
        }
    }

    /**
     * 请求加密方式
     */
    public enum Encrypt
    {
        /**
         * 不加密
         */
        NONE("0"),

        /**
         * VID's code "1" is what getHeaders sends in the decrypt header.
         */
        VID("1");

        private String mCode;

        private Encrypt(String code)
        {
            mCode = code;
        }

        public String getCode()
        {
            return mCode;
        }
    }
}
