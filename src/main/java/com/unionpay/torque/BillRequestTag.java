/*
 * Tags a credit bill request with its presenter, id and bill type code.
 */
package com.unionpay.torque;

import com.unionpay.activity.card.UPActivityCreditBillList.UPCreditBillRequestType;

public final class BillRequestTag {
	final CreditBillPresenter owner;
	int requestId;
	String billType;
	
	public BillRequestTag(CreditBillPresenter owner, int requestId, String billType) {
		this.owner = owner;
		this.requestId = requestId;
		this.billType = billType;
	}
	
	/**
	 * Exactly "L" maps to RMB, and any other code maps to WB; billType must not be null, since
	 * equals is called on it.
	 */
	public final UPCreditBillRequestType getRequestType() {
		if (billType.equals("L")) {
			return UPCreditBillRequestType.RMB;
		}
		return UPCreditBillRequestType.WB;
	}
	
}
