/*
 * Runs one card operation, chosen by the type number, on an AsyncTask worker thread and hands the
 * resulting Bundle to the helper's listener on the main thread. Types 0 to 4 connect and save the
 * DF name as the card AID, read card info, read transaction records, run a PIN transaction, and
 * purchase then read the balance. Any other type yields an empty Bundle.
 */
package com.unionpay.iccard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.unionpay.network.model.UPICCardInfo;

final class ICCardTask extends AsyncTask
{
  final ICCardHelper owner;
  private int type;

  private ICCardTask(ICCardHelper paramICCardHelper, int paramInt)
  {
    this.owner = paramICCardHelper;
    this.type = paramInt;
  }

  ICCardTask(ICCardHelper paramICCardHelper, int paramInt, byte paramByte)
  {
    this(paramICCardHelper, paramInt);
  }

  private Bundle runTask(Object[] paramArrayOfObject)
  {
    Bundle localBundle = new Bundle();
    switch (this.type)
    {
    default:
      return localBundle;
    case 0:
      UPICCardManager localUPICCardManager = UPICCardManager.getInstance();
      if (localUPICCardManager.isConnected())
      {
        // Already connected: reports success without refreshing the stored card info.
        localBundle.putString("resp", "00");
        return localBundle;
      }
      localUPICCardManager.connect(null, this.owner.context);
      // Give the card manager up to three seconds to become ready.
      try
      {
        synchronized (Thread.currentThread())
        {
          Thread.currentThread().wait(3000L);
        }
      }
      catch (InterruptedException localInterruptedException3)
      {
        localInterruptedException3.printStackTrace();
      }
      // Success needs both a connection and a non-empty DF name; otherwise the bundle comes back
      // without "resp".
      if (localUPICCardManager.isConnected())
      {
        String str11 = this.owner.pbocManager.getDfName("A0000003330101");
        if (!TextUtils.isEmpty(str11))
        {
          // Reuses saved card info so only the AID changes, creating it on first success.
          UPICCardInfo localUPICCardInfo = this.owner.dataEngine.getIccardInfo();
          if (localUPICCardInfo == null)
            localUPICCardInfo = new UPICCardInfo();
          localUPICCardInfo.setAID(str11);
          this.owner.dataEngine.setIccardInfo(localUPICCardInfo);
          localBundle.putString("resp", "00");
        }
      }
      return localBundle;
    case 1:
      // Types 1 and 2 read the String in args[0] and put the result under "info" or "trans".
      String str10 = (String)paramArrayOfObject[0];
      Parcelable localParcelable = this.owner.pbocManager.getCardInfo(str10);
      localBundle.putParcelable("info", localParcelable);
      return localBundle;
    case 2:
      String str9 = (String)paramArrayOfObject[0];
      Parcelable[] arrayOfParcelable = this.owner.pbocManager.getTransRecords(str9);
      localBundle.putParcelableArray("trans", arrayOfParcelable);
      return localBundle;
    case 3:
      String str7 = (String)paramArrayOfObject[0];
      String str8 = (String)paramArrayOfObject[1];
      // Returns the manager's own bundle, and ends the session only after it is obtained.
      Bundle localBundle1 = this.owner.pbocManager.pinTransaction(str7, str8);
      this.owner.pbocManager.endSession();
      return localBundle1;
    case 4:
    }
    // Type 4 falls out of the switch to here and needs three String arguments; the purchase's
    // remaining three parameters are passed as null.
    String str3 = (String)paramArrayOfObject[0];
    String str4 = (String)paramArrayOfObject[1];
    String str5 = (String)paramArrayOfObject[2];
    Bundle localBundle2 = this.owner.pbocManager.purchase(str3, str4, str5, null, null, null);
    PbocCardManager localPbocCardManager = this.owner.pbocManager;
    // This needs the card info from a previous successful type 0 run, otherwise no balance is
    // read.
    UPICCardInfo localUPICCardInfo1 = this.owner.dataEngine.getIccardInfo();
    if (localUPICCardInfo1 == null)
    {
      this.owner.pbocManager.endSession();
      return localBundle2;
    }
    String str6 = localUPICCardInfo1.getAID();
    localPbocCardManager.selectAid(str6);
    // The balance is read after selecting the saved AID and is added to the purchase result under
    // "balance" once the session has ended.
    String str7 = this.owner.pbocManager.getFormattedBalance();
    this.owner.pbocManager.endSession();
    localBundle2.putString("balance", str7);
    return localBundle2;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return runTask(paramArrayOfObject);
  }

  protected final void onPostExecute(Object paramObject)
  {
    Bundle localBundle = (Bundle)paramObject;
    // The listener is read when the task finishes, so one set after startTask still receives the
    // result; with none set, the result is dropped.
    if (this.owner.listener != null)
      this.owner.listener.onResult(this.type, localBundle);
  }
}
