/*
 * Receives each finished ICCardTask's type and result Bundle on the main thread.
 */
package com.unionpay.iccard;

import android.os.Bundle;

public abstract interface ICCardCallback
{
  public abstract void onResult(int paramInt, Bundle paramBundle);
}
