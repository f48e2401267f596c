/*
 * Extends the privilege query response with the courtesyList array of privileges, returned as held
 * and null when the response omits it.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPrivilege;

public class UPMyPrivilegeRespParam extends UPPrivilegeQueryRespParam
{

    private static final long serialVersionUID = -8624215618443009055L;
    
    @Option(true)
    @SerializedName("courtesyList")
    private UPPrivilege[] mPrivileges;

    public UPPrivilege[] getPrivileges()
    {
        return mPrivileges;
    }
    
}
