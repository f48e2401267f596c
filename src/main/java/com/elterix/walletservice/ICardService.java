/*
 * Contract shared by the card proxy and stub; every method returns an int, and the array
 * parameters carry results back to the caller.
 */
package com.elterix.walletservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICardService extends IInterface {
    int activateCard(String cardNo) throws RemoteException;
    int deleteCard(String cardNo) throws RemoteException;
    int fetchCards(String [] cards) throws RemoteException;
    int queryCard(String cardNo) throws RemoteException;
    int queryCardDetails(String cardNo, String[] details) throws RemoteException;
}
