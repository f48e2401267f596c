package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Each method writes the interface token and its arguments, calls transact with the code the stub
 * expects, and then reads the reply in the same order the stub writes it.
 */
final class ServiceForBankProxy implements IServiceForBank {

	private IBinder remote;
	
	ServiceForBankProxy(IBinder remote){
		this.remote = remote;
	}
	@Override
	public String queryInfo(String data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
			
			_data.writeString(data);
			
			remote.transact(3, _data, _reply, 0);
			// readException rethrows any exception the remote side recorded before the result is
			// read, and it consumes the no-exception header that the stub writes.
			_reply.readException();
			
			_result = _reply.readString();
			return _result;
		} finally {
			// The parcels come from a shared pool, so they are returned in finally even when
			// transact or reading the reply throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public Map queryDetails(String extInfo, String origData)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Map _result;
		try {
			_data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
			
			_data.writeString(extInfo);
			_data.writeString(origData);
			
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
			// The map is read with this class's loader, which is used to resolve any parcelable
			// values inside it.
			_result = _reply.readHashMap(getClass().getClassLoader());
			
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isInitialized() throws RemoteException {
		Parcel _data = Parcel.obtain();
	    	Parcel _reply = Parcel.obtain();
	    	boolean _result;
	        try {
	            _data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
	            
	            remote.transact(4, _data, _reply, 0);
	            _reply.readException();
	            // Booleans travel as an int, where any non-zero value means true, matching the
	            // stub's writeInt of 1 or 0.
	            _result = _reply.readInt()!=0;
	            
	            return _result;
	        } finally {
	            _reply.recycle();
	            _data.recycle();
	        }
	}

	@Override
	public byte[] exchangeData(byte[] data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		byte[] _result;
		try {
			_data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");

			_data.writeByteArray(data);
			
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
			
			_result = _reply.createByteArray();
			
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public byte[] processData(byte[] data, String extInfo)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		byte[] _result;
		try {
			_data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
			_data.writeByteArray(data);
			_data.writeString(extInfo);

			remote.transact(7, _data, _reply, 0);
			_reply.readException();

			_result = _reply.createByteArray();

			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		// This returns the remote binder so that asInterface and the binder framework can pass it
		// on unchanged.
		return this.remote;
	}



	@Override
	public boolean isSupported() throws RemoteException {
		Parcel _data = Parcel.obtain();
	    	Parcel _reply = Parcel.obtain();
	    	boolean _result;
	        try {
	            _data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
	            
	            remote.transact(5, _data, _reply, 0);
	            _reply.readException();
	            _result = _reply.readInt()!=0;
	            
	            return _result;
	        } finally {
	            _reply.recycle();
	            _data.recycle();
	        }
	}

	@Override
	public boolean isValid(String data) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    	Parcel _reply = Parcel.obtain();
	    	boolean _result;
	        try {
	            _data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
	            
	            _data.writeString(data);
				
	            remote.transact(8, _data, _reply, 0);
	            _reply.readException();
	            _result = _reply.readInt()!=0;
	            
	            return _result;
	        } finally {
	            _reply.recycle();
	            _data.recycle();
	        }
	}

	@Override
	public byte[] decryptData(byte[] encData) throws RemoteException {
		Parcel _data = Parcel.obtain();
	    	Parcel _reply = Parcel.obtain();
	    	byte[] _result;
	        try {
	            _data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
	            _data.writeByteArray(encData);
			
	            remote.transact(2, _data, _reply, 0);
	            _reply.readException();
	            
	            _result = _reply.createByteArray();
	            return _result;
	        } finally {
	            _reply.recycle();
	            _data.recycle();
	        }
	}

	@Override
	public String getVersion() throws RemoteException {
		Parcel _data = Parcel.obtain();
	    	Parcel _reply = Parcel.obtain();
	    	String _result;
	        try {
	            _data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
	            
	            remote.transact(9, _data, _reply, 0);
	            _reply.readException();
	            
	            _result = _reply.readString();
	            return _result;
	        } finally {
	            _reply.recycle();
	            _data.recycle();
	        }
	}

	@Override
	public String getDeviceId() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");

			remote.transact(10, _data, _reply, 0);
			_reply.readException();

			_result = _reply.readString();
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
