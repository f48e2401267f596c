/*
 * Stand-in for the HCE service interface of the maker's payment plug-in (not served): the
 * plug-in's callback for a session or transmit result, over binder.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HceCallback extends IInterface {

    void onResult(String data, String extra) throws RemoteException;

    void onError(String message) throws RemoteException;

    abstract class Stub extends Binder implements HceCallback {
        static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.HceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HceCallback asInterface(IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof HceCallback ? (HceCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION || code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                if (code == FIRST_CALL_TRANSACTION) {
                    onResult(data.readString(), data.readString());
                } else {
                    onError(data.readString());
                }
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    final class Proxy implements HceCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onResult(String data, String extra) throws RemoteException {
            call(IBinder.FIRST_CALL_TRANSACTION, data, extra);
        }

        @Override
        public void onError(String message) throws RemoteException {
            call(IBinder.FIRST_CALL_TRANSACTION + 1, message, null);
        }

        private void call(int code, String a, String b) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Stub.DESCRIPTOR);
                data.writeString(a);
                if (code == IBinder.FIRST_CALL_TRANSACTION) {
                    data.writeString(b);
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
