/*
 * Keeps the manager's card service reference in step with the Android binding: the binder is
 * wrapped and stored when the connection comes up, and cleared when it drops.
 */
package com.unionpay.tsm.ese.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elterix.walletservice.ICardServiceStub;
import com.unionpay.tsm.utils.TsmLogger;

final class CardServiceConnection
  implements ServiceConnection
{
  final HuaweiServiceManager manager;

  CardServiceConnection(HuaweiServiceManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    TsmLogger.logDebugTagged("HuaweiServiceManager", "card service connect");
    // Once this proxy is stored, isDefaultCard, setDefaultCard, getDefaultCards and isBound stop
    // returning their fallback values.
    this.manager.cardService = ICardServiceStub.asInterface(binder);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    TsmLogger.logDebugTagged("HuaweiServiceManager", "card service disconnect");
    // Null tells bindServices to bind this service again on its next call, and makes isBound
    // report false.
    this.manager.cardService = null;
  }
}
