package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * user.getName: the name payers see; none when it has not been set.
 */
public class UPGetUserNameRespParam extends UPRespParam
{
    private static final long serialVersionUID = 2600874339016419066L;

    @Option(true)
    @SerializedName("name")
    private String mName;

    public String getName()
    {
        // Null when no name is set, since the reply then leaves name out.
        return mName;
    }
}
