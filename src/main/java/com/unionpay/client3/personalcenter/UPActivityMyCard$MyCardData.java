package com.unionpay.client3.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card bound to the user, as the card list ("bind_relations") gives it: its number, bank, type,
 * the category (2: a card on the secure element) and the AID of its SE application.
 */
public class UPActivityMyCard$MyCardData implements Parcelable {
    public static final Parcelable.Creator<UPActivityMyCard$MyCardData> CREATOR = new Parcelable.Creator<UPActivityMyCard$MyCardData>() {
        @Override
        public UPActivityMyCard$MyCardData createFromParcel(Parcel source) {
            // Fields are read in exactly the order writeToParcel writes them; changing one side
            // means changing the other.
            UPActivityMyCard$MyCardData data = new UPActivityMyCard$MyCardData();
            data.pan = source.readString();
            data.bank = source.readString();
            data.cardType = source.readString();
            data.appAid = source.readString();
            data.cardCategory = source.readInt();
            return data;
        }

        @Override
        public UPActivityMyCard$MyCardData[] newArray(int size) {
            return new UPActivityMyCard$MyCardData[size];
        }
    };

    private String pan;
    private String bank;
    private String cardType;
    private String appAid;
    private int cardCategory;

    public static UPActivityMyCard$MyCardData fromJson(String json) throws JSONException {
        // Malformed JSON throws JSONException; missing keys do not, they fall back to defaults.
        JSONObject object = new JSONObject(json);
        UPActivityMyCard$MyCardData data = new UPActivityMyCard$MyCardData();
        data.pan = object.optString("pan");
        data.bank = object.optString("bank");
        data.cardType = object.optString("card_type");
        data.appAid = object.optString("app_aid");
        // A missing card_category becomes 1, so such a card is never treated as one on the secure
        // element.
        data.cardCategory = object.optInt("card_category", 1);
        return data;
    }

    public String getPan() {
        return pan;
    }

    public String getBank() {
        return bank;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAppAid() {
        return appAid;
    }

    public int getCardCategory() {
        return cardCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as createFromParcel: four strings, then the category as an int.
        dest.writeString(pan);
        dest.writeString(bank);
        dest.writeString(cardType);
        dest.writeString(appAid);
        dest.writeInt(cardCategory);
    }
}
