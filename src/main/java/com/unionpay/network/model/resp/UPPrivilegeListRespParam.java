package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPrivilege;

/**
 * Privileges by type or by keyword.
 */
public class UPPrivilegeListRespParam extends UPPrivilegeQueryRespParam {
    private static final long serialVersionUID = 5794941208711246L;

    @Option(true)
    @SerializedName("courtesyList")
    private UPPrivilege[] mCourtesyList;

    /**
     * Same key as UPCardPrivilegeRespParam, with paging from UPPrivilegeQueryRespParam; null when
     * absent.
     */
    public UPPrivilege[] getPrivileges() {
        return mCourtesyList;
    }
}
