package com.unionpay.data;

import java.io.Serializable;

public class UPAppCard extends RemindDayRecord implements Serializable {

	private static final long serialVersionUID = -5524289554689917717L;

	private String cardId;
	private String cardName;
	private int cardType;
	private String cardImgUrl = "";
	private String cardBank;
	private String cardDownLoadTimes;
	private boolean defaultCard;
	private UPCardStatus cardStatus;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unionpay.data.RemindDayRecord#getID()
	 */
	@Override
	public String getID() {
		return cardId;
	}

	/**
	 * @return the cardBank
	 */
	public String getCardBank() {
		return cardBank;
	}

	/**
	 * @return the cardDownLoadTimes
	 */
	public String getCardDownLoadTimes() {
		return cardDownLoadTimes;
	}

	/**
	 * @return the cardImgUrl
	 */
	public String getCardImgUrl() {
		return cardImgUrl;
	}

	/**
	 * @return the cardName
	 */
	public String getCardName() {
		return cardName;
	}

	/**
	 * @return the cardStatus
	 */
	public UPCardStatus getCardStatus() {
		return cardStatus;
	}

	/**
	 * @return the cardType
	 */
	public int getCardType() {
		return cardType;
	}

	@Override
	public String getJsonString() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unionpay.data.RemindDayRecord#initFromJsonString(java.lang.String)
	 */
	@Override
	public RemindDayRecord initFromJsonString(String json) {
		return null;
	}

	/**
	 * @return the defaultCard
	 */
	public boolean isDefault() {
		return defaultCard;
	}

	/**
	 * @param cardBank
	 *            the cardBank to set
	 */
	public void setCardBank(String cardBank) {
		this.cardBank = cardBank;
	}

	/**
	 * @param cardDownLoadTimes
	 *            the cardDownLoadTimes to set
	 */
	public void setCardDownLoadTimes(String cardDownLoadTimes) {
		this.cardDownLoadTimes = cardDownLoadTimes;
	}

	/**
	 * @param cardImgUrl
	 *            the cardImgUrl to set
	 */
	public void setCardImgUrl(String cardImgUrl) {
		this.cardImgUrl = cardImgUrl;
	}

	/**
	 * @param cardName
	 *            the cardName to set
	 */
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	/**
	 * @param cardStatus
	 *            the cardStatus to set
	 */
	public void setCardStatus(UPCardStatus cardStatus) {
		this.cardStatus = cardStatus;
	}

	/**
	 * @param cardType
	 *            the cardType to set
	 */
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unionpay.data.RemindDayRecord#setID(java.lang.String)
	 */
	@Override
	public void setID(String id) {
		this.cardId = id;
	}

}
