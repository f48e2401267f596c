/*
 * Completion hooks CallbackGson invokes only on outermost parsed or written objects.
 */
package com.unionpay.gson;

public abstract interface FinishCallback
{
  public abstract void onDeserializeFinished();

  public abstract void onSerializeFinished();
}
