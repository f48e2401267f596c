package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/** Stub implementation of IServiceForBank for AIDL-based cross-process communication.
 *  Handles parcel serialization/deserialization for each transaction code.
 */
public abstract class ServiceForBankStub extends Binder implements IServiceForBank {
  /** Converts a binder into an IServiceForBank interface.
   *  Returns the local interface if the binder provides one, otherwise a proxy.
   *  @param obj binder to wrap
   *  @return IServiceForBank instance
   */
  public static IServiceForBank asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    // queryLocalInterface finds an implementation only when it lives in the same process;
    // otherwise every call goes through the proxy and a Parcel.
    IInterface iin = obj.queryLocalInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
    if (iin != null && iin instanceof IServiceForBank) {
      return (IServiceForBank) iin;
    }
    return new ServiceForBankProxy(obj);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
    // INTERFACE_TRANSACTION answers a descriptor query with the interface name. Every other code
    // must match the proxy's transaction numbers and write order.
    case INTERFACE_TRANSACTION: {
      reply.writeString("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      return true;
    }
    case 1: {
      // enforceInterface rejects a parcel whose interface token is not this descriptor, so the
      // proxy must write the same string first.
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank"); // descriptor
      byte[] result = exchangeData(data.createByteArray());
      reply.writeNoException();
      reply.writeByteArray(result);
      return true;
    }
    case 2: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank"); // descriptor
      byte[] result = decryptData(data.createByteArray());
      reply.writeNoException();
      reply.writeByteArray(result);
      return true;
    }
    case 3: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      String query = data.readString();
      String result = queryInfo(query);
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 4: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      boolean result = isInitialized();
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 5: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      boolean result = isSupported();
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 6: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      String extInfo = data.readString();
      String origData = data.readString();
      Map result = queryDetails(extInfo, origData);
      reply.writeNoException();
      reply.writeMap(result);
      return true;
    }
    case 7: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank"); // descriptor
      // The arguments are read in the order they are written, byte array first and then string,
      // matching processData in the proxy.
      byte[] result = processData(data.createByteArray(), data.readString());
      reply.writeNoException();
      reply.writeByteArray(result);
      return true;
    }
    case 8: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      String value = data.readString();
      boolean result = isValid(value);
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }
    case 9: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      String result = getVersion();
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    case 10: {
      data.enforceInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
      String result = getDeviceId();
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }
    }
    // Unknown codes fall back to the default Binder handling.
    return super.onTransact(code, data, reply, flags);
  }
}
