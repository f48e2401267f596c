package com.unionpay.tsm.vendorservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback a vendor TSM service calls back over binder: a result bundle or an error.
 */
public interface IVendorTsmCallback extends IInterface {

	void onResult(Bundle result) throws RemoteException;

	void onError(String errorCode, String errorDesc) throws RemoteException;

	abstract class Stub extends Binder implements IVendorTsmCallback {
		private static final String DESCRIPTOR = "com.unionpay.tsm.vendorservice.IVendorTsmCallback";
		/**
		 * The codes are positional, so reordering them breaks peers built against the current
		 * numbering.
		 */
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IVendorTsmCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Inside the same process the object itself is returned, so calls skip parceling.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IVendorTsmCallback) {
				return (IVendorTsmCallback) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case TRANSACTION_onResult:
					data.enforceInterface(DESCRIPTOR);
					// A leading int says whether a Bundle follows: 1 if so, 0 for null, as
					// Proxy.onResult writes it.
					onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
					reply.writeNoException();
					return true;
				case TRANSACTION_onError:
					data.enforceInterface(DESCRIPTOR);
					onError(data.readString(), data.readString());
					reply.writeNoException();
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IVendorTsmCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onResult(Bundle result) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (result != null) {
						data.writeInt(1);
						result.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags 0 makes a two-way call that blocks until the remote returns;
					// readException rethrows the remote's error here.
					remote.transact(TRANSACTION_onResult, data, reply, 0);
					reply.readException();
				} finally {
					// The parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onError(String errorCode, String errorDesc) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(errorCode);
					data.writeString(errorDesc);
					remote.transact(TRANSACTION_onError, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
