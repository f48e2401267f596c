package com.unionpay.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a UPBenefitDetailData back in the order its writeToParcel wrote the fields.
 */
final class UPBenefitDetailCreator implements Parcelable.Creator<UPBenefitDetailData> {

    @Override
    public UPBenefitDetailData createFromParcel(Parcel source) {
        UPBenefitDetailData item = new UPBenefitDetailData();
        // The fields are read as strings in exactly this sequence. Changing the order here or in
        // writeToParcel without the other shifts every later field into the wrong member.
        // readString gives null back for a field written as null.
        item.busiId = source.readString();
        item.isCollection = source.readString();
        item.isExpire = source.readString();
        item.bankId = source.readString();
        item.bank = source.readString();
        item.name = source.readString();
        item.busiType = source.readString();
        item.info = source.readString();
        item.distance = source.readString();
        item.discount = source.readString();
        item.thumbnail = source.readString();
        item.validDate = source.readString();
        item.tel = source.readString();
        item.address = source.readString();
        item.introduce = source.readString();
        item.image = source.readString();
        item.latitude = source.readString();
        item.longitude = source.readString();
        item.shortening = source.readString();
        return item;
    }

    /**
     * The array only has slots, all of them null.
     */
    @Override
    public UPBenefitDetailData[] newArray(int size) {
        return new UPBenefitDetailData[size];
    }
}
