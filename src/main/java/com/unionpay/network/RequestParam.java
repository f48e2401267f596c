/*
 * Holds one query parameter and renders it as name=value, with the value URL-encoded in UTF-8 and
 * first encrypted through IJniInterface when its Encrypt mode is not NONE.
 */
package com.unionpay.network;

import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.utils.IJniInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 被封装的网络请求参数模型
 */
public final class RequestParam
{
	// 请求参数名
    private String name;
    
    // 请求参数值
    private String value;
    
    // 加密类型
    private Encrypt encrypt;

    public RequestParam(String name, String value, Encrypt encrypt)
    {
        this.name = name;
        this.value = value;
        this.encrypt = encrypt;
    }
    
    public String getValue()
    {
    	return value;
    }
    
    public Encrypt getEncrypt()
    {
    	return encrypt;
    }

    // 以名=值的形式
    public String toEncodedString()
    {
        String output = value;
        if (Encrypt.NONE != encrypt)
        {
            output = IJniInterface.encryptMsg(value);
        }

        String encoded = "";
        try
        {
            // Only the value is encoded, not the name. For example, name "a" with value "x y" and
            // NONE gives "a=x+y". If encoding fails, "" is returned.
            encoded = name + "=" + URLEncoder.encode(output, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return encoded;
    }
}
