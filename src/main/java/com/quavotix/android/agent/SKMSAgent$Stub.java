/*
 * Service-side base for SKMSAgent with one operation: onTransact reads an optional SKMSData,
 * passes it to jobExecutorManager and replies with the String result. The constructor registers
 * this object under the descriptor, so asInterface called in the same process gets the stub back
 * directly instead of a proxy.
 */
package com.quavotix.android.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SKMSAgent$Stub extends Binder implements SKMSAgent {
	private static final String DESCRIPTOR = "com.quavotix.android.agent.SKMSAgent";
	/**
	 * Written explicitly as FIRST_CALL_TRANSACTION + 0, i.e. 1; SKMSAgentProxy sends this
	 * constant.
	 */
	static final int TRANSACTION_jobExecutorManager = (IBinder.FIRST_CALL_TRANSACTION + 0);

	public SKMSAgent$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static SKMSAgent asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof SKMSAgent))) {
			return ((SKMSAgent) iin);
		}
		return new SKMSAgentProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		String _result;
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_jobExecutorManager: {
			data.enforceInterface(DESCRIPTOR);
			SKMSData _arg0;
			// A leading 0 means the proxy sent null; any other value means an SKMSData follows and
			// is rebuilt through its CREATOR.
			if ((0 != data.readInt())) {
				_arg0 = SKMSData.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			_result = this.jobExecutorManager(_arg0);
			reply.writeNoException();
			// Written after the exception header because the proxy reads readException before
			// readString.
			reply.writeString(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
