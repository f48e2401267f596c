/*
 * Bundles the inputs for deleting an application: AID, version, secure element ID, card-holder,
 * credit and debit account objects, a card type and a balance string. The constructor sets balance
 * to an empty string and cardType to 1. Every other field starts null until it is set.
 */
package com.unionpay.tsm.data.param;

import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPCreditAccountInfo;
import com.unionpay.tsm.data.UPDebitAccountInfo;

public class UPAppDeleteParam {
	private String appAid;
	private String appVersion;
	private String seId;
	private UPCardHolderInfo cardHolderInfo;
	private UPCreditAccountInfo creditAccountInfo;
	private UPDebitAccountInfo debitAccountInfo;
	private int cardType;
	/**
	 * Held as a String, not a number, so the card balance is passed on in whatever text form the
	 * caller supplies.
	 */
	private String balance;

	public UPAppDeleteParam() {
		// Empty rather than null, so getBalance returns a usable string when no balance has been
		// set.
		balance = "";
		// Matches the default card type set by the apply parameter's constructor.
		cardType = 1;
	}

	/**
	 * 应用AID
	 */
	public String getAppAid() {
		return appAid;
	}

	/**
	 * 应用版本
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * 卡余额
	 */
	public String getBalance() {
		return balance;
	}

	/**
	 * 持卡人信息
	 */
	public UPCardHolderInfo getCardHolderInfo() {
		return cardHolderInfo;
	}

	/**
	 * 卡类型
	 */
	public int getCardType() {
		return cardType;
	}

	/**
	 * 信用卡账户信息
	 */
	public UPCreditAccountInfo getCreditAccountInfo() {
		return creditAccountInfo;
	}

	/**
	 * 储蓄卡账户信息
	 */
	public UPDebitAccountInfo getDebitAccountInfo() {
		return debitAccountInfo;
	}

	/**
	 * 安全单元ID
	 */
	public String getSeId() {
		return seId;
	}

	/**
	 * 应用AID
	 */
	public void setAppAid(String appAid) {
		this.appAid = appAid;
	}

	/**
	 * 应用版本
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 卡余额
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * 持卡人信息
	 */
	public void setCardHolderInfo(UPCardHolderInfo cardHolderInfo) {
		this.cardHolderInfo = cardHolderInfo;
	}

	/**
	 * 卡类型
	 */
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	/**
	 * 信用卡账户信息
	 */
	public void setCreditAccountInfo(UPCreditAccountInfo creditAccountInfo) {
		this.creditAccountInfo = creditAccountInfo;
	}

	/**
	 * 储蓄卡账户信息
	 */
	public void setDebitAccountInfo(UPDebitAccountInfo debitAccountInfo) {
		this.debitAccountInfo = debitAccountInfo;
	}

	/**
	 * 安全单元Id
	 */
	public void setSeId(String seId) {
		this.seId = seId;
	}
}
