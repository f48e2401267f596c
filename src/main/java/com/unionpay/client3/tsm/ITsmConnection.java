package com.unionpay.client3.tsm;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What UPTsmService offers other apps over binder: the applications on the secure element, and
 * APDUs on one of its channels. Channel type 0 is the embedded secure element.
 */
public interface ITsmConnection extends IInterface {

	/**
	 * Argument order is type then id; sendApdu puts the APDU between them.
	 */
	void closeChannel(int channelType, int channelId) throws RemoteException;

	String sendApdu(int channelType, String apdu, int channelId) throws RemoteException;

	SeAppInfo[] getSeApps(int channelType) throws RemoteException;
}
