package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * The reply envelope {"resp":"00","msg":...,"params":{...}}. The params stay raw until
 * getParams reads them, so a raw UPResponse receiver gets Object from it: declare UPResponse<X>.
 */
public class UPResponse<T>
{
    private static final String SUCCESS = "00";

    @SerializedName("resp")
    private String mResp;

    @Option(true)
    @SerializedName("msg")
    private String mMsg;

    @Option(true)
    @SerializedName("params")
    private UPRespParamDeor mParams;

    public boolean isSuccess()
    {
        // Only the exact code "00" counts as success; a missing resp gives false, not an
        // exception.
        return SUCCESS.equals(mResp);
    }

    public String getRespCode()
    {
        return mResp;
    }

    public String getRespDesc()
    {
        return mMsg;
    }

    /**
     * Reads the params as the given class; null when the reply has none. A JsonParseException
     * goes to the caller.
     */
    public <P> P getParams(Class<P> clazz)
    {
        // Each call parses the JSON again, so keep the result rather than calling twice.
        return mParams == null ? null : mParams.as(clazz);
    }
}
