/*
 * Parcelable creator that rebuilds BusCardManager.CardInfo objects from a parcel.
 */
package com.unionpay.pboctransaction;

import android.os.Parcel;
import android.os.Parcelable;

final class CardInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    BusCardManager.CardInfo localCardInfo = new BusCardManager.CardInfo();
    // The fields are read in a fixed order: number, name, balance, valid-from, valid-to. The
    // writing side must use the same order, or values land in the wrong fields.
    localCardInfo.cardNumber = paramParcel.readString();
    localCardInfo.cardName = paramParcel.readString();
    localCardInfo.balance = paramParcel.readString();
    localCardInfo.validFrom = paramParcel.readString();
    localCardInfo.validTo = paramParcel.readString();
    return localCardInfo;
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    // Returns a typed array of the requested size, as Parcelable.Creator requires.
    return new BusCardManager.CardInfo[paramInt];
  }
}
