package com.unionpay.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a UPDataRules back in the order its writeToParcel wrote the fields.
 */
final class UPDataRulesCreator implements Parcelable.Creator<UPDataRules> {

    @Override
    public UPDataRules createFromParcel(Parcel source) {
        UPDataRules item = new UPDataRules();
        // The same rule applies as for every Creator: keep this sequence identical to
        // writeToParcel, or later fields take the wrong values.
        item.placeholder = source.readString();
        item.name = source.readString();
        item.value = source.readString();
        item.label = source.readString();
        item.type = source.readString();
        item.readonly = source.readString();
        item.extra = source.readString();
        return item;
    }

    @Override
    public UPDataRules[] newArray(int size) {
        return new UPDataRules[size];
    }
}
