package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPrivilege;

/**
 * Privileges of one card.
 */
public class UPCardPrivilegeRespParam extends UPPrivilegeQueryRespParam {
    private static final long serialVersionUID = 990766950081012L;

    @Option(true)
    @SerializedName("courtesyList")
    private UPPrivilege[] mCourtesyList;

    /**
     * Paging fields come from UPPrivilegeQueryRespParam; this adds only the list, which is null
     * when courtesyList is absent.
     */
    public UPPrivilege[] getPrivileges() {
        return mCourtesyList;
    }
}
