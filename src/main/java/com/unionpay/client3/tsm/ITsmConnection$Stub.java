package com.unionpay.client3.tsm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of ITsmConnection, and asInterface for the apps that bind it.
 */
public abstract class ITsmConnection$Stub extends Binder implements ITsmConnection {
	private static final String DESCRIPTOR = "com.unionpay.client3.tsm.ITsmConnection";
	/**
	 * Codes are shared by the stub and the proxy; renumbering one side breaks callers built
	 * against the other.
	 */
	static final int TRANSACTION_closeChannel = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_sendApdu = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getSeApps = IBinder.FIRST_CALL_TRANSACTION + 2;

	public ITsmConnection$Stub() {
		// Registering the descriptor lets queryLocalInterface find this object, so in-process
		// callers skip the proxy.
		attachInterface(this, DESCRIPTOR);
	}

	public static ITsmConnection asInterface(IBinder obj) {
		// A null binder, e.g. before the service is connected, gives null, not a proxy.
		if (obj == null) {
			return null;
		}
		IInterface local = obj.queryLocalInterface(DESCRIPTOR);
		// Same process: calls go straight to the stub without parcelling.
		if (local instanceof ITsmConnection) {
			return (ITsmConnection) local;
		}
		// Another process: every call is parcelled and sent through transact.
		return new Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case TRANSACTION_closeChannel: {
				// A parcel whose interface token is not this descriptor is rejected with a
				// SecurityException.
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();
				closeChannel(type, data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendApdu: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order the proxy writes them: type, apdu, then channel
				// id.
				int type = data.readInt();
				String apdu = data.readString();
				String result = sendApdu(type, apdu, data.readInt());
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getSeApps: {
				data.enforceInterface(DESCRIPTOR);
				SeAppInfo[] result = getSeApps(data.readInt());
				reply.writeNoException();
				// A null array is written as length -1 and read back as null by createTypedArray.
				reply.writeTypedArray(result, 0);
				return true;
			}
			default:
				// Unknown codes, including the descriptor query, are left to Binder.
				return super.onTransact(code, data, reply, flags);
		}
	}

	private static class Proxy implements ITsmConnection {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		@Override
		public void closeChannel(int channelType, int channelId) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(channelType);
				data.writeInt(channelId);
				remote.transact(TRANSACTION_closeChannel, data, reply, 0);
				// readException rethrows an exception the remote side wrote; both parcels are
				// recycled either way.
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public String sendApdu(int channelType, String apdu, int channelId) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(channelType);
				data.writeString(apdu);
				data.writeInt(channelId);
				remote.transact(TRANSACTION_sendApdu, data, reply, 0);
				reply.readException();
				return reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public SeAppInfo[] getSeApps(int channelType) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(channelType);
				remote.transact(TRANSACTION_getSeApps, data, reply, 0);
				reply.readException();
				return reply.createTypedArray(SeAppInfo.CREATOR);
			} finally {
				reply.recycle();
				data.recycle();
			}
		}
	}
}
