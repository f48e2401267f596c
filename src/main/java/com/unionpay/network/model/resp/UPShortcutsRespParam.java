package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPLifeAppItems;

/**
 * Shortcuts, banners or apps of a city.
 */
public class UPShortcutsRespParam extends UPRespParam {
    private static final long serialVersionUID = 65494216950086747L;

    @Option(true)
    @SerializedName("shortcutsList")
    private UPLifeAppItems[] mShortcutsList;

    public void setShortcutsList(UPLifeAppItems[] shortcutsList) {
        mShortcutsList = shortcutsList;
    }

    public UPLifeAppItems[] getShortcutsList() {
        return mShortcutsList;
    }
}
