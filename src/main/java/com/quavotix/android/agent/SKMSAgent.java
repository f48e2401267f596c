/*
 * Contract for sending an SKMSData to the agent and getting a String back.
 */
package com.quavotix.android.agent;

import android.os.IInterface;
import android.os.RemoteException;

public interface SKMSAgent extends IInterface {
	String jobExecutorManager(SKMSData skmsData) throws RemoteException;
}
