/*
 * Holds the process-wide bindings to the wallet and card services and turns their integer status
 * results into booleans, strings or arrays. The two connection classes write the service fields
 * when Android reports the bindings, so every query first checks for null. A missing service or a
 * RemoteException gives a fallback value (false, empty string or null) instead of an error.
 */
package com.unionpay.tsm.ese.huawei;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.elterix.walletservice.ICardService;
import com.elterix.walletservice.IWalletService;
import com.unionpay.tsm.utils.TsmLogger;

public final class HuaweiServiceManager
{
  private static HuaweiServiceManager instance = null;
  /**
   * Package-private so CardServiceConnection and WalletServiceConnection can set and clear it.
   */
  ICardService cardService;
  private ServiceConnection cardConnection;
  private Context context;
  IWalletService walletService;
  private ServiceConnection walletConnection;

  private HuaweiServiceManager(Context context)
  {
    this.context = context;
  }

  public static final synchronized HuaweiServiceManager getInstance(Context context) {
    if (instance == null) {
      instance = new HuaweiServiceManager(context);
    }
    return instance;
  }

  /**
   * Binds only services that are not yet connected. It reuses the same connection objects, so
   * rebinding after a disconnect registers the same callbacks.
   */
  public final void bindServices() {
    if (this.walletService == null) {
      TsmLogger.logDebugTagged("HuaweiServiceManager", "bindWalletService");
      Intent walletIntent = new Intent("com.elterix.walletservice.IWalletService");
      if (this.walletConnection == null) {
        this.walletConnection = new WalletServiceConnection(this);
      }
      this.context.bindService(walletIntent, this.walletConnection, Context.BIND_AUTO_CREATE);
    }

    if (this.cardService == null)
    {
      TsmLogger.logDebugTagged("HuaweiServiceManager", "bindCardService");
      Intent cardIntent = new Intent("com.elterix.walletservice.ICardService");
      if (this.cardConnection == null) {
        this.cardConnection = new CardServiceConnection(this);
      }
      this.context.bindService(cardIntent, this.cardConnection, Context.BIND_AUTO_CREATE);
    }
  }

  public final boolean isDefaultCard(String aid) {
    boolean ret = false;
    if (cardService != null) {
      try
      {
        TsmLogger.logDebugTagged("HuaweiServiceManager", "isDefaultCard");
        // A result of exactly 1 means default; any other value, including errors, gives false.
        int isDefaultCardResult = cardService.queryCard(aid);
        TsmLogger.logDebugTagged("HuaweiServiceManager", "isDefaultCard result:" + isDefaultCardResult);
        if (1 == isDefaultCardResult) {
          ret = true;
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  public final boolean isBound() {
    // True only when both proxies have arrived; binding that is requested but not yet connected
    // still counts as unbound.
    if(walletService != null && cardService != null) {
      return true;
    }

    return false;
  }

  public final boolean setDefaultCard(String aid) {
    boolean ret = false;
    if (cardService != null) {
      TsmLogger.logDebugTagged("HuaweiServiceManager", "setDefaultCard");
      try
      {
        // Here success is 0, unlike queryCard, where 1 means yes.
        int setDefaultCardResult = cardService.activateCard(aid);
        TsmLogger.logDebugTagged("HuaweiServiceManager", "setDefaultCard result:" + setDefaultCardResult);
        if (0 == setDefaultCardResult) {
          return true;
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  public final String getCplc() {
    if (walletService != null) {
      // The service writes its answer into this one-element array, and a status of 0 means the
      // slot is valid.
      String[] resultBuffer = new String[1];
      try {
        TsmLogger.logDebugTagged("HuaweiServiceManager", "get CPLC");
        int getCplcResult = walletService.fetchWallets(resultBuffer);
        TsmLogger.logDebugTagged("HuaweiServiceManager", "get CPLC result:" + getCplcResult);
        if (0 == getCplcResult) {

          TsmLogger.logDebugTagged("HuaweiServiceManager", "CPLC:" + resultBuffer[0]);
          return resultBuffer[0];
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return "";
  }

  public final String[] getDefaultCards() {
    if (cardService != null) {
      String[] aidBuffer = new String[1];
      try
      {
        TsmLogger.logDebugTagged("HuaweiServiceManager", "getDefaultCards");
        int getDefaultCardsResult = cardService.fetchCards(aidBuffer);
        TsmLogger.logDebugTagged("HuaweiServiceManager", "getDefaultCards result:" + getDefaultCardsResult);
        if (0 == getDefaultCardsResult) {
          // Returns the whole one-element buffer as the card list on success, and null when the
          // service is unbound, throws, or returns non-zero.
          return aidBuffer;
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
