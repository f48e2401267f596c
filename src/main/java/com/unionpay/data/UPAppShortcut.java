/*
 * Stores one shortcut as nothing but an app ID, which Gson maps to the JSON key "id"; UPDataEngine
 * creates one for each default app.
 */
package com.unionpay.data;

import com.google.gson.annotations.SerializedName;

public class UPAppShortcut implements Identifiable {
    @SerializedName("id")
    private String shortcutId;

    public UPAppShortcut() {
    }

    public UPAppShortcut(String id) {
        this();
        this.shortcutId = id;
    }

    @Override
    public String getID() {
        return this.shortcutId;
    }

    @Override
    public void setID(String id) {
        this.shortcutId = id;
    }
}
