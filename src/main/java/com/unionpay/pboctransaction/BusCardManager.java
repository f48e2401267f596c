package com.unionpay.pboctransaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Transit card data read by the pay plug-in.
 */
public final class BusCardManager {

	private BusCardManager() {
	}

	/**
	 * A transit card: number, name, balance and validity.
	 */
	public static final class CardInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new CardInfoCreator();

		String cardNumber;
		String cardName;
		String balance;
		String validFrom;
		String validTo;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(cardNumber);
			dest.writeString(cardName);
			dest.writeString(balance);
			dest.writeString(validFrom);
			dest.writeString(validTo);
		}
	}
}
