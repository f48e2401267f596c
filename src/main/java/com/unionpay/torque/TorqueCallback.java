/*
 * Listener contract for status changes, messages, toast text, credit bills with payment date, time
 * and card number, and transaction lists; an implementer must supply all five methods.
 */
package com.unionpay.torque;

import com.unionpay.network.model.UPTransInfo;
import com.unionpay.network.model.resp.UPCreditBillsRespParam;

import java.util.ArrayList;

public abstract interface TorqueCallback
{

	public abstract void onStatusChanged(int type, String data);

	public abstract void onMessage(String message);

	public abstract void onBillsReceived(String paymentDate, String paymentTime, String cardNumber, UPCreditBillsRespParam param);

	public abstract void onTransactionsReceived(ArrayList<UPTransInfo> transactions);

	public abstract void onToast(String message);

}
