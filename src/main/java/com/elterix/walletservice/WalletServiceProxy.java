/*
 * Client-side proxy for IWalletService that turns each method call into one synchronous binder
 * transaction on the wrapped IBinder. Each method obtains two pooled Parcels and writes the
 * IWalletService token, then the arguments in parameter order. It transacts under the
 * IWalletServiceStub code, rethrows any service-side exception via readException and reads the int
 * result. Array methods then copy the returned strings into the caller's array. The finally block
 * recycles both Parcels whether the call succeeds or throws.
 */
package com.elterix.walletservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class WalletServiceProxy implements IWalletService {
    /**
     * Binder for the remote wallet service; calls go through it, and asBinder exposes it.
     */
    private IBinder remote;

    WalletServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final int getWalletInfo(String arg1) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            // Must match the descriptor the stub enforces, or the stub rejects the call.
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            // Flags 0 wait for the reply, so recv is complete when transact returns.
            this.remote.transact(IWalletServiceStub.TRANSACTION_getWalletInfo, send, recv, 0);
            // Reads the header the stub writes with writeNoException and rethrows if the service
            // reported an exception, so ret is only read on success.
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int queryWalletRange(String arg1, int arg2, int arg3, String[] arg4) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            // The two ints go between the wallet id and the array size; the stub reads them in
            // exactly this order.
            send.writeInt(arg2);
            send.writeInt(arg3);
            // Only the array length is sent: -1 for null, otherwise e.g. 5 for a 5-slot buffer,
            // which the stub turns into new String[5].
            if (arg4 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg4.length);
            }
            this.remote.transact(IWalletServiceStub.TRANSACTION_queryWalletRange, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            // Fills arg4 in place from the reply; this is how the strings reach the caller, since
            // the return value is only the int.
            recv.readStringArray(arg4);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int bindWallet(String arg1, String arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            // The second string follows the wallet id; unbindWallet uses the same layout.
            send.writeString(arg2);
            this.remote.transact(IWalletServiceStub.TRANSACTION_bindWallet, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int queryWalletDetailsFor(String arg1, String arg2, String[] arg3) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            send.writeString(arg2);
            // Same size-only encoding as queryWalletRange; the stub reads it after the two
            // strings.
            if (arg3 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg3.length);
            }
            this.remote.transact(IWalletServiceStub.TRANSACTION_queryWalletDetailsFor, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            recv.readStringArray(arg3);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int queryWalletDetails(String arg1, String[] arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            if (arg2 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg2.length);
            }
            this.remote.transact(IWalletServiceStub.TRANSACTION_queryWalletDetails, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            recv.readStringArray(arg2);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int listWallets(String[] arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            // No id precedes the size for listWallets and fetchWallets, so the stub reads the int
            // right after the token.
            if (arg2 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg2.length);
            }

            this.remote.transact(IWalletServiceStub.TRANSACTION_listWallets, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            recv.readStringArray(arg2);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the remote binder, not this proxy, so callers that need the binder get the
        // service's own.
        return this.remote;
    }

    @Override
    public final int removeWallet(String arg1) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            this.remote.transact(IWalletServiceStub.TRANSACTION_removeWallet, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int unbindWallet(String arg1, String arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            send.writeString(arg2);
            this.remote.transact(IWalletServiceStub.TRANSACTION_unbindWallet, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int queryBinding(String arg1, String arg2, String[] arg3) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            send.writeString(arg2);
            // The buffer length travels as an int; the filled array returns through
            // readStringArray below.
            if (arg3 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg3.length);
            }
            this.remote.transact(IWalletServiceStub.TRANSACTION_queryBinding, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            recv.readStringArray(arg3);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int fetchWallets(String[] arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            if (arg2 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg2.length);
            }
            this.remote.transact(IWalletServiceStub.TRANSACTION_fetchWallets, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            recv.readStringArray(arg2);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

    @Override
    public final int checkWallet(String arg1) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.IWalletService");
            send.writeString(arg1);
            this.remote.transact(IWalletServiceStub.TRANSACTION_checkWallet, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }
}
