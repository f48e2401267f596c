/*
 * Holds the context, shared data engine, card manager and result listener that ICCardTask reads
 * from. Each startTask call runs a new background task, and its result goes to whichever listener
 * is set when that task finishes.
 */
package com.unionpay.iccard;

import android.content.Context;

import com.unionpay.data.UPDataEngine;
import com.unionpay.network.RequestInterceptingNetwork;

public final class ICCardHelper
{
  ICCardCallback listener;
  Context context;
  UPDataEngine dataEngine;
  PbocCardManager pbocManager;

  public ICCardHelper(Context paramContext, RequestInterceptingNetwork paramRequestInterceptingNetwork)
  {
    this.context = paramContext;
    this.dataEngine = UPDataEngine.getInstance(paramContext);
    this.pbocManager = new PbocCardManager(UPICCardManager.getInstance(), paramRequestInterceptingNetwork);
  }

  public final void startTask(int paramInt, Object... paramArrayOfObject)
  {
    new ICCardTask(this, paramInt, (byte) 0).execute(paramArrayOfObject);
  }

  public final void setListener(ICCardCallback paramICCardCallback)
  {
    this.listener = paramICCardCallback;
  }
}
