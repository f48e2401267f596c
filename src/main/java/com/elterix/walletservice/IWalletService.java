/*
 * Contract for the wallet service, implemented by WalletServiceProxy on the client and by
 * subclasses of IWalletServiceStub on the service side. Each method returns an int. String[]
 * parameters are output buffers that the service fills and that come back into the caller's array.
 */
package com.elterix.walletservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWalletService extends IInterface {
    int getWalletInfo(String walletId) throws RemoteException;

    int bindWallet(String walletId, String cardId) throws RemoteException;

    int queryWalletDetails(String walletId, String[] result) throws RemoteException;

    int queryWalletRange(String walletId, int i, int j, String[] result) throws RemoteException;

    int queryWalletDetailsFor(String walletId, String cardId, String[] result) throws RemoteException;

    int fetchWallets(String []result) throws RemoteException;

    int checkWallet(String walletId) throws RemoteException;

    int listWallets(String[] result) throws RemoteException;

    int removeWallet(String walletId) throws RemoteException;

    int unbindWallet(String walletId, String cardId) throws RemoteException;

    int queryBinding(String walletId, String cardId, String[] bindingInfo) throws RemoteException;
}
