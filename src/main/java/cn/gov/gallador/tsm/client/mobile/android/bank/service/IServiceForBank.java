package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The bank service a TSM client offers over binder: data exchange and decryption, queries, and the
 * service's state, version and device id.
 */
public interface IServiceForBank extends IInterface {

	String queryInfo(String data) throws RemoteException;

	/**
	 * The map is a raw type, so callers cast its keys and values themselves; this interface fixes
	 * neither type.
	 */
	Map queryDetails(String extInfo, String origData) throws RemoteException;

	boolean isInitialized() throws RemoteException;

	byte[] exchangeData(byte[] data) throws RemoteException;

	byte[] processData(byte[] data, String extInfo) throws RemoteException;

	boolean isSupported() throws RemoteException;

	boolean isValid(String data) throws RemoteException;

	byte[] decryptData(byte[] encData) throws RemoteException;

	String getVersion() throws RemoteException;

	String getDeviceId() throws RemoteException;
}
