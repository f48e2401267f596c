package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.network.model.UPPrivilegeType;

/**
 * Privileges home: types, hot privileges and the maker's privileges.
 */
public class UPPrivilegeMainRespParam extends UPRespParam {
    private static final long serialVersionUID = 88473245635189599L;

    @Option(true)
    @SerializedName("types")
    private UPPrivilegeType[] mTypes;

    @Option(true)
    @SerializedName("hotPrivileges")
    private UPPrivilege[] mHotPrivileges;

    @Option(true)
    @SerializedName("unionpayPrivileges")
    private UPPrivilege[] mUnionpayPrivileges;

    /**
     * Each section is null when it is missing from the reply, so callers check each one
     * separately.
     */
    public UPPrivilegeType[] getTypes() {
        return mTypes;
    }

    /**
     * The three lists are independent: one may be null while the others are filled.
     */
    public UPPrivilege[] getHotPrivileges() {
        return mHotPrivileges;
    }

    public UPPrivilege[] getUnionpayPrivileges() {
        return mUnionpayPrivileges;
    }
}
