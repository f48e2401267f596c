/*
 * Request body naming a card, a year and a month, plus a query type that should be one of the two
 * constants below. All four values are strings tagged EncryptField with Encrypt.VID, and Gson
 * writes them under pan, year, month and queryType.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

public class UPCardMonthTransInfoReqParam extends UPReqParam
{
	public static final String TYPE_GET_BILL = "00"; // 查询已出账单
	public static final String TYPE_UNGET_BILL = "01";// 查询未出账单

	private static final long serialVersionUID = 5696742107712939868L;

	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "pan")
	private String mListCard;

	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "year")
	private String mYear;

	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "month")
	private String mMonth;

	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "queryType")
	private String mQueryType;

	/**
	 * Stores the arguments exactly as given; queryType should be TYPE_GET_BILL ("00") or
	 * TYPE_UNGET_BILL ("01"), but any other string is sent unchanged because nothing checks it.
	 */
	public UPCardMonthTransInfoReqParam(String listCard, String year, String month, String queryType)
	{
		mListCard = listCard;
		mYear = year;
		mMonth = month;
		mQueryType = queryType;
	}
}
