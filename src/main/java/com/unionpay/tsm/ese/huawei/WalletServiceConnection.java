/*
 * Keeps the manager's wallet service reference in step with the Android binding: the binder is
 * wrapped and stored on connect and cleared on disconnect.
 */
package com.unionpay.tsm.ese.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elterix.walletservice.IWalletServiceStub;
import com.unionpay.tsm.utils.TsmLogger;

final class WalletServiceConnection
  implements ServiceConnection
{
  final HuaweiServiceManager manager;

  WalletServiceConnection(HuaweiServiceManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    TsmLogger.logDebugTagged("HuaweiServiceManager", "wallet service connect");
    // getCplc needs this proxy, and isBound needs it together with the card service, before either
    // can return something other than its fallback.
    this.manager.walletService = IWalletServiceStub.asInterface(binder);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    TsmLogger.logDebugTagged("HuaweiServiceManager", "wallet service disconnect");
    // Clearing it makes bindServices request the wallet binding again and makes getCplc return an
    // empty string.
    this.manager.walletService = null;
  }
}
