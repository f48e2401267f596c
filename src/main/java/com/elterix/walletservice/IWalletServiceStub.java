/*
 * Service-side dispatcher for IWalletService. For each code, onTransact reads the interface token
 * and arguments and calls the abstract method a subclass implements. It then writes the exception
 * header, the int result and, for array operations, the array back. asInterface gives clients
 * either the local object registered for the descriptor or a WalletServiceProxy. Argument order in
 * each case mirrors the order the proxy writes them, so a parameter change must be made in both
 * classes together.
 */
package com.elterix.walletservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IWalletServiceStub extends Binder implements IWalletService{
    /**
     * Eleven codes from FIRST_CALL_TRANSACTION (1) upward, e.g. listWallets is 1 and
     * queryWalletDetails is 11. The proxy uses these same constants, so their order need not
     * follow the interface's declaration order.
     */
    static final int TRANSACTION_listWallets = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getWalletInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_fetchWallets = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_removeWallet = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_checkWallet = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_bindWallet = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_queryWalletDetailsFor = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_unbindWallet = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_queryBinding = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_queryWalletRange = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_queryWalletDetails = IBinder.FIRST_CALL_TRANSACTION + 10;

    /**
     * Null binder gives null; a binder whose queryLocalInterface yields an IWalletService is used
     * directly, skipping Parcel marshalling.
     */
    public static IWalletService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iInterface = obj.queryLocalInterface("com.elterix.walletservice.IWalletService");
        if (iInterface != null && iInterface instanceof IWalletService) {
            return (IWalletService) iInterface;
        }
        return new WalletServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Shared by the array cases; each case returns, so at most one fills it per call, and it
        // stays null when the received size is negative.
        String [] arg0 = null;
        int arg0_size;
        switch (code) {
            case TRANSACTION_checkWallet: {
                // Rejects with SecurityException a Parcel whose token differs from this
                // descriptor.
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                int result = checkWallet(arg0_1);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_fetchWallets: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                // Size -1 stands for a null array from the proxy; 0 or more gives a fresh array of
                // empty slots for fetchWallets to fill.
                arg0_size = data.readInt();
                if (arg0_size >= 0) {
                    arg0 = new String[arg0_size];
                }
                int result = fetchWallets(arg0);
                reply.writeNoException();
                reply.writeInt(result);
                // Written after the result because the proxy calls readInt before readStringArray.
                reply.writeStringArray(arg0);
                return true;
            }
            case TRANSACTION_listWallets: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                arg0_size = data.readInt();
                if (arg0_size >= 0) {
                    arg0 = new String[arg0_size];
                }
                int result = listWallets(arg0);
                reply.writeNoException();
                reply.writeInt(result);
                reply.writeStringArray(arg0);
                return true;
            }
            case TRANSACTION_getWalletInfo: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                int result = getWalletInfo(arg0_1);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_removeWallet: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                int result = removeWallet(arg0_1);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_bindWallet: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                // The two strings are read in the order the proxy writes them: wallet id, then
                // card id.
                String arg0_1 = data.readString();
                String arg1 = data.readString();
                int result = bindWallet(arg0_1, arg1);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_unbindWallet: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                String arg1 = data.readString();
                int result = unbindWallet(arg0_1, arg1);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_queryBinding: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                String arg1 = data.readString();
                arg0_size = data.readInt();
                if (arg0_size >= 0) {
                    arg0 = new String[arg0_size];
                }
                int result = queryBinding(arg0_1, arg1, arg0);
                reply.writeNoException();
                reply.writeInt(result);
                reply.writeStringArray(arg0);
                return true;
            }
            case TRANSACTION_queryWalletRange: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                // The two range ints come before the array size, matching the proxy's layout:
                // string, int, int, size.
                int arg1_1 = data.readInt();
                int arg2 = data.readInt();
                arg0_size = data.readInt();
                if (arg0_size >= 0) {
                    arg0 = new String[arg0_size];
                }
                int result = queryWalletRange(arg0_1, arg1_1, arg2, arg0);
                reply.writeNoException();
                reply.writeInt(result);
                reply.writeStringArray(arg0);
                return true;
            }
            case TRANSACTION_queryWalletDetails: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                arg0_size = data.readInt();
                if (arg0_size >= 0) {
                    arg0 = new String[arg0_size];
                }
                int result = queryWalletDetails(arg0_1, arg0);
                reply.writeNoException();
                reply.writeInt(result);
                reply.writeStringArray(arg0);
                return true;
            }
            case TRANSACTION_queryWalletDetailsFor: {
                data.enforceInterface("com.elterix.walletservice.IWalletService");
                String arg0_1 = data.readString();
                String arg1 = data.readString();
                arg0_size = data.readInt();
                if (arg0_size >= 0) {
                    arg0 = new String[arg0_size];
                }
                int result = queryWalletDetailsFor(arg0_1, arg1, arg0);
                reply.writeNoException();
                reply.writeInt(result);
                reply.writeStringArray(arg0);
                return true;
            }

            // Replies with the descriptor so a client can learn which interface this binder
            // serves.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.elterix.walletservice.IWalletService");
                return true;
            }
            default:
                // Other codes go to Binder, which handles the system codes it knows and reports
                // the rest as unhandled.
                return super.onTransact(code, data, reply, flags);
        }

    }
}
