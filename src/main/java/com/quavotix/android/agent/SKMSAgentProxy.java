/*
 * Client proxy that marshals jobExecutorManager calls over the remote binder and reads the String
 * reply.
 */
package com.quavotix.android.agent;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SKMSAgentProxy implements SKMSAgent {
	private IBinder mRemote;

	SKMSAgentProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.quavotix.android.agent.SKMSAgent";
	}

	@Override
	public String jobExecutorManager(SKMSData skmsData) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.quavotix.android.agent.SKMSAgent");
			// Writes a 1 presence flag before the data, or a 0 alone for null, matching the stub's
			// readInt check.
			if ((skmsData != null)) {
				_data.writeInt(1);
				skmsData.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(SKMSAgent$Stub.TRANSACTION_jobExecutorManager,
					_data, _reply, 0);
			_reply.readException();
			// Read only after readException, so a service-side exception surfaces instead of a
			// result.
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
