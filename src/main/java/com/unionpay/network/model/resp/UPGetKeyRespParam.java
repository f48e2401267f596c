package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of sys.getKey: the message key wrapped with the client's session key, and the session id
 * later requests carry in the uniIdentifier header.
 */
public class UPGetKeyRespParam extends UPRespParam
{
    private static final long serialVersionUID = -6790181383536587702L;

    @SerializedName("encryptedCk")
    private String mEncryptedCk;

    @SerializedName("uniIdentifier")
    private String mUniIdentifier;

    public String getEncryptedCk()
    {
        // Still wrapped: it must be unwrapped with the client's session key before use, and
        // nothing here does that.
        return mEncryptedCk;
    }

    public String getUniIdentifier()
    {
        return mUniIdentifier;
    }
}
