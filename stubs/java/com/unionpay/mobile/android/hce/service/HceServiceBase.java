/*
 * Stand-in for the HCE service interface of the maker's payment plug-in (not served): the binder a
 * wallet's HCE bank service returns, with which the plug-in opens a session (it gets the session key
 * back) and transmits a command; results come through its HceCallback. asInterface gives the
 * plug-in's side.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HceServiceBase extends Binder {

    static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.HceService";
    static final int TRANSACTION_startSession = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_transmit = IBinder.FIRST_CALL_TRANSACTION + 1;

    /** The plug-in's view of the service. */
    public interface Remote {
        String startSession(HceCallback callback) throws RemoteException;

        void transmit(String cmd, String data, HceCallback callback) throws RemoteException;
    }

    public abstract String startSession(HceCallback callback);

    public abstract void transmit(String cmd, String data, HceCallback callback);

    public static Remote asInterface(final IBinder binder) {
        return new Remote() {
            @Override
            public String startSession(HceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback.asBinder());
                    binder.transact(TRANSACTION_startSession, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void transmit(String cmd, String text, HceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    data.writeString(text);
                    data.writeStrongBinder(callback.asBinder());
                    binder.transact(TRANSACTION_transmit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        };
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_startSession: {
                data.enforceInterface(DESCRIPTOR);
                String key = startSession(HceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeString(key);
                return true;
            }
            case TRANSACTION_transmit: {
                data.enforceInterface(DESCRIPTOR);
                String cmd = data.readString();
                String text = data.readString();
                transmit(cmd, text, HceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
