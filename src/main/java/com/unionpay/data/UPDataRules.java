/*
 * Describes one form input field parsed from JSON and builds the matching input widget for it in
 * createItem. It is also Parcelable, so rules can be passed between components.
 */
package com.unionpay.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.unionpay.ui.UPItemBase;
import com.unionpay.ui.UPItemCVN2;
import com.unionpay.ui.UPItemDateTime;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPItemPan;
import com.unionpay.ui.UPItemPin;
import com.unionpay.ui.UPItemSmsCode;
import com.unionpay.ui.UPItemTextInput;
import com.unionpay.utils.UPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UPDataRules implements android.os.Parcelable {

    public static final Parcelable.Creator<UPDataRules> CREATOR = new UPDataRulesCreator();

    String placeholder;
    String name;
    String value;
    String label;
    String type;
    String readonly;
    String extra;

    public static UPDataRules fromJson(String content) throws JSONException {
        JSONObject jobj = new JSONObject(content);
        UPDataRules rules = new UPDataRules();

        // Every key uses optString, so missing keys become empty strings and only malformed JSON
        // throws.
        rules.placeholder = jobj.optString("placeholder");
        rules.name = jobj.optString("name");
        rules.value = jobj.optString("value");
        rules.label = jobj.optString("label");
        rules.type = jobj.optString("type");
        rules.readonly = jobj.optString("readonly");
        rules.extra = jobj.optString("");
        return rules;
    }

    /**
     * Picks the widget class from type and passes placeholder and name to it. A type that matches
     * no branch returns null, so callers must handle a missing item.
     */
    public final UPItemBase createItem(Context context) {
        UPItemTextInput item = null;
        if ("".equals(type)) {
            item = new UPItemPan(context, "", placeholder, name);
            ((UPItemPan)item).applyValue(UPUtils.cardFormat(value));
            // Only the exact string "true" calls clear() after the formatted card value has been
            // applied.
            if("true".equals(readonly)) {
            	((UPItemPan)item).clear();
            }
        } else if ("".equals(type)) {
            item = new UPItemPin(context, "", placeholder, name);
        } else if ("".equals(type)) {
            item = new UPItemCVN2(context, "", placeholder, name);
        } else if ("expire".equals(type)) {
            item = new UPItemDateTime(context, "", placeholder, name,
                    5, false);
            ((UPItemDateTime) item).setFormatPattern("");
        } else if ("mobile".equals(type)) {
            item = new UPItemMobile(context, "", placeholder, name);
        } else if ("sms".equals(type)) {
            item = new UPItemSmsCode(context, "", placeholder, name);
        }
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        // Written in field order; CREATOR must read the seven strings back in this same order.
        arg0.writeString(placeholder);
        arg0.writeString(name);
        arg0.writeString(value);
        arg0.writeString(label);
        arg0.writeString(type);
        arg0.writeString(readonly);
        arg0.writeString(extra);
    }

}
