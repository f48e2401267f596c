package com.unionpay.tsm.vendorservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The TSM service a phone maker's wallet offers (bound with action com.unionpay.tsm.VENDOR_SERVICE):
 * the eSE's CPLC and the default card of a card type. Answers come through the callback.
 */
public interface IVendorTsmService extends IInterface {

	void getCPLC(IVendorTsmCallback callback) throws RemoteException;

	void getDefaultCard(IVendorTsmCallback callback, String cardType) throws RemoteException;

	void setDefaultCard(IVendorTsmCallback callback, String cardType, Bundle data) throws RemoteException;

	abstract class Stub extends Binder implements IVendorTsmService {
		private static final String DESCRIPTOR = "com.unionpay.tsm.vendorservice.IVendorTsmService";
		/**
		 * The codes are positional, and Stub and Proxy must agree on them and on each call's field
		 * order.
		 */
		static final int TRANSACTION_getCPLC = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getDefaultCard = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setDefaultCard = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IVendorTsmService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Inside the same process the object itself is returned, so calls skip parceling.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IVendorTsmService) {
				return (IVendorTsmService) local;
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
				case TRANSACTION_getCPLC:
					data.enforceInterface(DESCRIPTOR);
					// A null callback binder arrives as a null callback.
					getCPLC(IVendorTsmCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_getDefaultCard:
					data.enforceInterface(DESCRIPTOR);
					getDefaultCard(IVendorTsmCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
					reply.writeNoException();
					return true;
				case TRANSACTION_setDefaultCard: {
					data.enforceInterface(DESCRIPTOR);
					IVendorTsmCallback callback = IVendorTsmCallback.Stub.asInterface(data.readStrongBinder());
					String cardType = data.readString();
					// The read order is callback, cardType, then the flag and the Bundle, matching
					// what Proxy.call writes.
					setDefaultCard(callback, cardType, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
					reply.writeNoException();
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IVendorTsmService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void getCPLC(IVendorTsmCallback callback) throws RemoteException {
				call(TRANSACTION_getCPLC, callback, null, null, false);
			}

			@Override
			public void getDefaultCard(IVendorTsmCallback callback, String cardType) throws RemoteException {
				call(TRANSACTION_getDefaultCard, callback, cardType, null, false);
			}

			@Override
			public void setDefaultCard(IVendorTsmCallback callback, String cardType, Bundle bundle)
					throws RemoteException {
				call(TRANSACTION_setDefaultCard, callback, cardType, bundle, true);
			}

			private void call(int code, IVendorTsmCallback callback, String cardType, Bundle bundle,
					boolean withBundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Only getCPLC carries no card type; every other code writes one, even a null
					// one.
					if (code != TRANSACTION_getCPLC) {
						data.writeString(cardType);
					}
					// Only setDefaultCard reads the flag and Bundle, so withBundle must be true
					// just for it.
					if (withBundle) {
						if (bundle != null) {
							data.writeInt(1);
							bundle.writeToParcel(data, 0);
						} else {
							data.writeInt(0);
						}
					}
					// Flags 0 makes a two-way call that blocks until the vendor service returns;
					// readException rethrows its error.
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
