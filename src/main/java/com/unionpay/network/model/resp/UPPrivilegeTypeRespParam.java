package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPrivilegBank;
import com.unionpay.network.model.UPPrivilegeCardLevel;
import com.unionpay.network.model.UPPrivilegeType;

/**
 * The filters of the privilege lists.
 */
public class UPPrivilegeTypeRespParam extends UPRespParam {
    private static final long serialVersionUID = 59032024085504533L;

    @Option(true)
    @SerializedName("privilegeTypes")
    private UPPrivilegeType[] mPrivilegeTypes;

    @Option(true)
    @SerializedName("banks")
    private UPPrivilegBank[] mBanks;

    @Option(true)
    @SerializedName("cardLevels")
    private UPPrivilegeCardLevel[] mCardLevels;

    /**
     * Each of the three filter lists is null when its key is absent; none is replaced with an
     * empty array.
     */
    public UPPrivilegeType[] getPrivilegeTypes() {
        return mPrivilegeTypes;
    }

    public UPPrivilegBank[] getBanks() {
        return mBanks;
    }

    public UPPrivilegeCardLevel[] getCardLevels() {
        return mCardLevels;
    }
}
