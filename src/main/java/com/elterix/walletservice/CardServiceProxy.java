/*
 * Client-side binder proxy for ICardService. Each method writes the interface token and its
 * arguments into a pooled Parcel and sends it synchronously through the wrapped IBinder under the
 * matching ICardServiceStub code. It then reads the reply in the same order the stub writes it.
 * Methods with a String[] argument send only its length and get the filled contents back in that
 * same array. Both Parcels are recycled in finally, even when the call throws.
 */
package com.elterix.walletservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CardServiceProxy implements ICardService {
    /**
     * Binder of the service object; every call goes through it, and asBinder hands it back.
     */
    private IBinder remote;

    CardServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final int queryCard(String arg1) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            // The stub's enforceInterface checks this token, so it must equal the descriptor
            // ICardServiceStub uses.
            send.writeInterfaceToken("com.elterix.walletservice.ICardService");
            send.writeString(arg1);
            // Flags 0 make this a blocking two-way call, so the reply Parcel is filled before
            // transact returns.
            this.remote.transact(ICardServiceStub.TRANSACTION_queryCard, send, recv, 0);
            // Rethrows an exception the service reported through its reply header, so ret is only
            // read after a successful call.
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }

        return ret;
    }

    @Override
    public final int activateCard(String arg1) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.ICardService");
            send.writeString(arg1);
            this.remote.transact(ICardServiceStub.TRANSACTION_activateCard, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }

        return ret;
    }

    @Override
    public final int deleteCard(String arg1) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.ICardService");
            send.writeString(arg1);
            this.remote.transact(ICardServiceStub.TRANSACTION_deleteCard, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
        } finally {
            recv.recycle();
            send.recycle();
        }

        return ret;
    }

    @Override
    public final int queryCardDetails(String arg1, String[] arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.ICardService");
            send.writeString(arg1);
            // Only the size crosses to the service, not the elements: -1 tells the stub to pass
            // null, and any other value makes it allocate an array of that length, e.g. a
            // 3-element array arrives as new String[3].
            if (arg2 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg2.length);
            }

            this.remote.transact(ICardServiceStub.TRANSACTION_queryCardDetails, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            // Copies the strings the service wrote back into arg2 in place; the reply array length
            // must match arg2's, which it does because the stub echoes the array it allocated from
            // the sent size.
            recv.readStringArray(arg2);
        } finally {
            recv.recycle();
            send.recycle();
        }

        return ret;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final int fetchCards(String[] arg2) throws RemoteException {
        int ret;
        Parcel send = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            send.writeInterfaceToken("com.elterix.walletservice.ICardService");
            // Same size-only encoding as queryCardDetails, but with no card string before it.
            if (arg2 == null) {
                send.writeInt(-1);
            } else {
                send.writeInt(arg2.length);
            }

            this.remote.transact(ICardServiceStub.TRANSACTION_fetchCards, send, recv, 0);
            recv.readException();
            ret = recv.readInt();
            recv.readStringArray(arg2);
        } finally {
            recv.recycle();
            send.recycle();
        }
        return ret;
    }

}
