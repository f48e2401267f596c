package com.unionpay.tsm.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of a TSM menu list (bank, card type, application status): key and shown value.
 */
public class UPTsmMenuItem implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static final Creator<UPTsmMenuItem> CREATOR = new Creator<UPTsmMenuItem>() {
        @Override
        public UPTsmMenuItem createFromParcel(Parcel in) {
            UPTsmMenuItem item = new UPTsmMenuItem();
            item.key = in.readString();
            item.value = in.readString();
            return item;
        }

        @Override
        public UPTsmMenuItem[] newArray(int size) {
            return new UPTsmMenuItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
