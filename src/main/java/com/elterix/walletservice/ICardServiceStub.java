/*
 * Service-side base for ICardService: a concrete subclass supplies the five operations and
 * asBinder. onTransact decodes each incoming Parcel, calls the matching method and writes its
 * result. asInterface returns a local ICardService when the binder has one registered for the
 * descriptor, and otherwise a CardServiceProxy. The transaction codes are shared with the proxy so
 * both sides agree on which integer means which operation.
 */
package com.elterix.walletservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ICardServiceStub extends Binder implements ICardService{
    private static final String DESCRIPTOR = "com.elterix.walletservice.ICardService";
    /**
     * Codes start at FIRST_CALL_TRANSACTION (1), so queryCard is 1 and queryCardDetails is 5;
     * renumbering only one side would route calls to the wrong method.
     */
    static final int TRANSACTION_queryCard = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_deleteCard = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_fetchCards = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_activateCard = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_queryCardDetails = IBinder.FIRST_CALL_TRANSACTION + 4;

    /**
     * A null binder gives null rather than a proxy.
     */
    public static ICardService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof ICardService) {
            return (ICardService) iInterface;
        }
        return new CardServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_queryCard: {
                // Throws SecurityException if the caller's interface token does not match
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String arg0 = data.readString();
                int result = queryCard(arg0);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_queryCardDetails: {
                data.enforceInterface(DESCRIPTOR);
                String arg0 = data.readString();
                // -1 from the proxy means a null array; otherwise an array of that many null slots
                // is passed for the implementation to fill.
                int arg1_size = data.readInt();
                String[] arg1 = null;
                if (arg1_size >= 0) {
                    arg1 = new String[arg1_size];
                }
                int result = queryCardDetails(arg0, arg1);
                reply.writeNoException();
                reply.writeInt(result);
                // The reply order (exception header, int result, then the array) must match the
                // order the proxy reads.
                reply.writeStringArray(arg1);
                return true;
            }
            case TRANSACTION_fetchCards: {
                data.enforceInterface(DESCRIPTOR);
                int arg1_size = data.readInt();
                String[] arg1 = null;
                if (arg1_size >= 0) {
                    arg1 = new String[arg1_size];
                }

                int result = fetchCards(arg1);
                reply.writeNoException();
                reply.writeInt(result);
                reply.writeStringArray(arg1);
                return true;
            }
            case TRANSACTION_deleteCard: {
                data.enforceInterface(DESCRIPTOR);
                String arg0 = data.readString();
                int result = deleteCard(arg0);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_activateCard: {
                data.enforceInterface(DESCRIPTOR);
                String arg0 = data.readString();
                int result = activateCard(arg0);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // Answers binder's descriptor query with the interface name.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
