/*
 * Builds request bundles for a transaction record through one of two transaction factories, and
 * collects result lists that arrive as handler messages. createBundle picks the factory from the
 * record's kind and mode. handleMessage counts messages with code 0 or 1 and keeps the latest list
 * from each code. Once the count equals the expected total and a listener is set, it appends both
 * lists to the combined result list.
 */
package com.unionpay.pboc.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.pboctransaction.AppIdentification;
import com.unionpay.pboctransaction.PbocTransactionFactory;
import com.unionpay.pboctransaction.model.TransInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class PbocMessageHandler
  implements Handler.Callback
{
  /**
   * Number of code 0 or code 1 messages to wait for before the partial lists are merged.
   */
  private int expectedCount;
  private int receivedCount;
  /**
   * Combined list that both partial lists are appended to; it must be non-null by the time the
   * count is reached.
   */
  private ArrayList allResults;
  private ArrayList firstResults;
  private ArrayList secondResults;
  private PbocTransactionFactory primaryFactory;
  private PbocTransactionFactory secondaryFactory;
  private EngineListener listener;

  /**
   * Kind 1 wraps the record's number in an AppIdentification and uses the primary factory for mode
   * 8 and the secondary for mode 4. Kind 2 parses the number as an int, so a non-numeric number
   * throws NumberFormatException. A null record, any other kind, or kind 1 with another mode
   * returns null.
   */
  public final Bundle createBundle(TransInfo paramTransInfo, String paramString, HashMap paramHashMap)
  {
    if (paramTransInfo != null)
    {
      int j = paramTransInfo.getMode();
      int k = paramTransInfo.getKind();
      if (k == 1)
      {
        AppIdentification localAppIdentification = new AppIdentification(paramTransInfo.getNumber(), null);
        String str;
        if (paramTransInfo.getKind() == 1)
          str = "";
        else
          str = "";
        if (j == 8)
          return this.primaryFactory.buildBundle(localAppIdentification, paramString, str, paramHashMap);
        if (j == 4)
          return this.secondaryFactory.buildBundle(localAppIdentification, paramString, str, paramHashMap);
      }
      else if (k == 2)
      {
        int m = Integer.parseInt(paramTransInfo.getNumber());
        return this.primaryFactory.buildBundleForNumber(m, paramString);
      }
    }
    return null;
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    // Messages with other codes are not counted, but they still reach the completion check below.
    if ((msg.what == 0) || (msg.what == 1))
    {
      this.receivedCount = (1 + this.receivedCount);
      if (msg.obj != null)
      {
        // A second message with the same code replaces the earlier list, and the count still
        // grows.
        if (msg.what == 0)
          this.firstResults = ((ArrayList)msg.obj);
        else if (msg.what == 1)
          this.secondResults = ((ArrayList)msg.obj);
      }
    }
    if ((this.expectedCount == this.receivedCount) && (this.listener != null))
    {
      if ((this.firstResults != null) && (this.firstResults.size() > 0))
        this.allResults.addAll(this.firstResults);
      if ((this.secondResults != null) && (this.secondResults.size() > 0))
        this.allResults.addAll(this.secondResults);
      EngineListener currentListener = this.listener;
      ArrayList currentResults = this.allResults;
    }
    // The message is always reported as handled.
    return true;
  }
}
