/*
 * Broadcast receiver that passes control broadcasts to UPPushService by posting messages on the
 * service's main handler.
 */
package com.unionpay.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unionpay.push.model.PushAction;

public class ControlerReceiver extends BroadcastReceiver
{
  UPPushService service;

  /**
   * The context passed in must be the UPPushService itself, or the cast throws ClassCastException.
   */
  public ControlerReceiver(Context paramContext)
  {
    this.service = ((UPPushService)paramContext);
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    PushAction localPushAction;
    if (paramIntent.getAction().equals("com.unionpay.permission.CONTROL_RECEIVE"))
    {
      try
      {
        // A missing extra, or one of another type, is ignored because the exception is caught.
        localPushAction = (PushAction)paramIntent.getSerializableExtra("action");
        if (localPushAction == null)
          return;
      }
      catch (Exception localException)
      {
        return;
      }
      // Message 0 carries the action and message 1 below carries nothing, so both are handled on
      // the handler's thread rather than in the receiver.
      this.service.getMainHandler().obtainMessage(0, localPushAction).sendToTarget();
      return;
    }
    if (paramIntent.getAction().equals("com.unionpay.permission.VID_CHANGED"))
    {
      this.service.getMainHandler().obtainMessage(1).sendToTarget();
      return;
    }
  }
}
