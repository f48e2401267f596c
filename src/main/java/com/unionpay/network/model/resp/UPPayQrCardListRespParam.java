/*
 * Holds the bindRelations array of QR-pay card entries and forwards each finish hook to every
 * entry in order, without invoking the parent's hooks.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPayQrCardInfo;

public class UPPayQrCardListRespParam extends UPRespParam
{
	private static final long serialVersionUID = -6310273418939994700L;

	@SerializedName("bindRelations")
	private UPPayQrCardInfo[] mCards;

	public UPPayQrCardInfo[] getCardList() {
		return mCards;
	}

	@Override
	public void onDeserializeFinished() {
		// The array must be present, because neither loop checks it for null.
		for (UPPayQrCardInfo item : mCards) {
			item.onDeserializeFinished();
		}
	}

	@Override
	public void onSerializeFinished() {
		for (UPPayQrCardInfo item : mCards) {
			item.onSerializeFinished();
		}
	}
}
