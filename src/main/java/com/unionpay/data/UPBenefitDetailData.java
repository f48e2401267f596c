/*
 * Carries one benefit detail record between JSON, a Parcel and the RemindDayRecord API, with
 * busiId serving as its ID. initFromJsonString fills the nineteen fields from JSON. getJsonString
 * builds new JSON from the current fields under the same keys. writeToParcel writes the same
 * nineteen fields for CREATOR to read back.
 */
package com.unionpay.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UPBenefitDetailData extends RemindDayRecord implements Parcelable {
    /**
     * The fields are package-private, so classes in the same package can read and set them
     * directly.
     */
    String busiId;
    String isCollection;
    String isExpire;
    String bankId;
    String bank; // 发卡行简称
    String name; // 商户名称
    String busiType;
    String info;
    String distance;
    String discount; // 优惠
    String thumbnail;
    String validDate; // 活动日期
    String tel; // 电话
    String address; // 地址
    String introduce; // 介绍
    String image;
    String latitude;
    String longitude;
    String shortening; // 简称

    /**
     * Rebuilds instances from a Parcel; it must read the fields in the order writeToParcel writes
     * them.
     */
    public static final Creator<UPBenefitDetailData> CREATOR = new UPBenefitDetailCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getBank() {
        return bank;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBusiId() {
        return busiId;
    }

    public String getBusiType() {
        return busiType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDistance() {
        return distance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.unionpay.data.RemindDayRecord#getID()
     */
    @Override
    public String getID() {
        return busiId;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getIsExpire() {
        return isExpire;
    }

    /**
     * 没有jsonString 进行映射输出
     * 
     * @return
     * @throws JSONException
     */
    @Override
    public String getJsonString() throws JSONException {
        // Built on every call rather than cached. A null field is left out, because JSONObject.put
        // with a null value removes the key.
        JSONObject objJson = new JSONObject();

        objJson.put("busi_id", busiId);
        objJson.put("is_collection", isCollection);
        objJson.put("is_expire", isExpire);
        objJson.put("bank_id", bankId);
        objJson.put("bank", bank);
        objJson.put("name", name);
        objJson.put("busi_type", busiType);
        objJson.put("info", info);
        objJson.put("distance", distance);
        objJson.put("discount", discount);
        objJson.put("thumbnail", thumbnail);
        objJson.put("valid_date", validDate);
        objJson.put("", tel);
        objJson.put("address", address);
        objJson.put("introduce", introduce);
        objJson.put("image", image);
        objJson.put("latitude", latitude);
        objJson.put("longitude", longitude);
        objJson.put("shortening", shortening);
        return objJson.toString();
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getShortening() {
        return shortening;
    }

    public String getTel() {
        return tel;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getValidDate() {
        return validDate;
    }

    @Override
    public RemindDayRecord initFromJsonString(String content) throws JSONException {
        JSONObject objJson = new JSONObject(content);
        // Every field uses optString, so missing keys become empty strings instead of throwing,
        // and only malformed JSON raises JSONException. A record produced by getJsonString reads
        // back with its null fields turned into empty strings.
        busiId = objJson.optString("busi_id");
        isCollection = objJson.optString("is_collection");
        isExpire = objJson.optString("is_expire");
        bankId = objJson.optString("bank_id");
        bank = objJson.optString("bank");
        name = objJson.optString("name");
        busiType = objJson.optString("busi_type");
        info = objJson.optString("info");
        distance = objJson.optString("distance");
        discount = objJson.optString("discount");
        thumbnail = objJson.optString("thumbnail");
        validDate = objJson.optString("valid_date");
        tel = objJson.optString("");
        address = objJson.optString("address");
        introduce = objJson.optString("introduce");
        image = objJson.optString("image");
        latitude = objJson.optString("latitude");
        longitude = objJson.optString("longitude");
        shortening = objJson.optString("shortening");
        return this;
    }

    /**
     * Apart from the ID, distance is the only field with a setter, so callers can replace it after
     * loading.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.unionpay.data.RemindDayRecord#setID(java.lang.String)
     */
    @Override
    public void setID(String id) {
        // getID and setID both work on busiId, so the ID and the busi_id key always hold the same
        // value.
        busiId = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format. Adding or moving a field needs the same change
        // where CREATOR reads; otherwise values shift into the wrong fields.
        dest.writeString(busiId);
        dest.writeString(isCollection);
        dest.writeString(isExpire);
        dest.writeString(bankId);
        dest.writeString(bank);
        dest.writeString(name);
        dest.writeString(busiType);
        dest.writeString(info);
        dest.writeString(distance);
        dest.writeString(discount);
        dest.writeString(thumbnail);
        dest.writeString(validDate);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(introduce);
        dest.writeString(image);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(shortening);
    }
}
