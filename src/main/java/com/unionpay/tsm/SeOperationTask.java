/*
 * Runs one secure-element operation on an AsyncTask background thread and hands the resulting
 * Bundle to the owning SeManager's listener on the main thread. The operation is chosen by an
 * integer code fixed at construction. Codes below 1000 go to the owner's seHandler or to static
 * TsmRequestBase requests. Codes from 1003 up work on the chip through the owner's pbocManager.
 * Code 1002 connects the SE service chosen from the stored alias type, and on success
 * onPostExecute calls SeManager.initVendorManagers before notifying the listener. A task reads at
 * most params[0].
 */
package com.unionpay.tsm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.unionpay.data.KeyValue;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPAppApplyParam;
import com.unionpay.tsm.data.param.UPAppDataUpdateParam;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPAppSearchParam;
import com.unionpay.tsm.data.param.UPBindCardBalanceParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPEcashBalanceParam;
import com.unionpay.tsm.data.param.UPGetActivationStateParam;
import com.unionpay.tsm.data.param.UPGetAppInfoParam;
import com.unionpay.tsm.data.param.UPGetAppListParam;
import com.unionpay.tsm.data.param.UPGetApplyListParam;
import com.unionpay.tsm.data.param.UPGetBatchPanParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.data.param.UPGetTransElementsParam;
import com.unionpay.tsm.data.param.UPHideApplyParam;
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.tsm.ese.huawei.HuaweiPbocManager;
import com.unionpay.tsm.ese.huawei.HuaweiSeEngine;
import com.unionpay.tsm.ese.meitu.EsePbocManager;
import com.unionpay.tsm.ese.meitu.SeServiceManager;
import com.unionpay.tsm.ese.samsung.SamsungPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungSeManager;
import com.unionpay.tsm.ese.zte.ZtePbocManager;
import com.unionpay.tsm.ese.zte.ZteSeEngine;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.se.SeUtils;

final class SeOperationTask extends AsyncTask {
  /**
   * Supplies the handler, PBOC manager, data engine, context and listener. These are read through
   * the owner each time they are used, not captured when the task is built.
   */
  final SeManager owner;

  /**
   * Selects the switch case and is also passed back to the listener, so the listener can tell
   * which result arrived. Any code with no case, such as 8, 13, 21 or 1001, yields a null result.
   */
  private int operationType;

  public SeOperationTask(SeManager seManager, int operation) {
    this.owner = seManager;
    this.operationType = operation;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return runOperation(params);
  }

  @Override
  protected final void onPostExecute(Object arg) {
    // The result is dereferenced only for 1002, which always builds a Bundle. A null result from
    // any other code therefore reaches the listener unchanged.
    Bundle arg1 = (Bundle) arg;
    // After a successful SE connect (1002 with resp "0000"), the vendor handler and PBOC manager
    // are chosen before the listener is told, so the listener runs after that call has returned.
    if ((this.operationType == 1002) && ("0000".equals(arg1.getString("resp")))) {
      SeManager.initVendorManagers(this.owner);
    }
    if (this.owner.listener != null) {
      this.owner.listener.onResult(this.operationType, arg1);
    }
  }

  /**
   * Each case casts params[0] to the type its call expects, so the caller must pass the matching
   * param object. A wrong type throws ClassCastException on the background thread.
   */
  private Bundle runOperation(Object[] params) {
    Bundle result = null;
    switch (this.operationType) {
      // Codes 1 to 24 pass the cast param to seHandler, except 14, 17, 18, 23 and 24, which take
      // no param.
      case 1:
        result = this.owner.seHandler.getAppList(((UPGetAppListParam) params[0]));
        break;
      case 2:
        result = this.owner.seHandler.getAppInfo(((UPGetAppInfoParam) params[0]));
        break;
      case 3:
        result = this.owner.seHandler.getApplyList(((UPGetApplyListParam) params[0]));
        break;
      case 4:
        result = this.owner.seHandler.getSeAppList(((UPGetSeAppListParam) params[0]));
        break;
      case 5:
        result = this.owner.seHandler.getSeAppInfo(((UPGetSeAppInfoParam) params[0]));
        break;
      case 6:
        result = this.owner.seHandler.deleteApp(((UPAppDeleteParam) params[0]));
        break;
      case 7:
        result = this.owner.seHandler.applyApp(((UPAppApplyParam) params[0]));
        break;
      case 9:
        result = this.owner.seHandler.hideApply(((UPHideApplyParam) params[0]));
        break;
      case 10:
        result = this.owner.seHandler.searchApp(((UPAppSearchParam) params[0]));
        break;
      case 11:
        result = this.owner.seHandler.downloadApp(((UPAppDownloadParam) params[0]));
        break;
      case 12:
        result = this.owner.seHandler.updateAppData(((UPAppDataUpdateParam) params[0]));
        break;
      case 14:
        result = this.owner.seHandler.getMenuConfig();
        break;
      case 15:
        // The SE id is the saved key, or the card number read from the chip when no key is saved.
        // It is sent as the SE id only when it has exactly 32 characters. Otherwise the request
        // carries an empty alias plus the stored alias type, as happens for example with a
        // 16-character card number.
        UPInfoCompareParam infoCompareParam = new UPInfoCompareParam();
        String seid = this.owner.dataEngine.getSeInfo().getKey();
        if (TextUtils.isEmpty(seid)) {
          seid = this.owner.pbocManager.getCardNumber();
        }
        if ((TextUtils.isEmpty(seid)) || (32 != seid.length())) {
          infoCompareParam.setSeIDAlias("");
          infoCompareParam.setSeIDAliasType(this.owner.dataEngine.getSeInfo().getValue());
        } else {
          infoCompareParam.setSeID(seid);
        }
        result = this.owner.seHandler.compareInfo(infoCompareParam);
        break;
      case 16:
        result = this.owner.seHandler.acquirePhoneAuthCode(((UPPhoneAuthCodeParam) params[0]));
        break;
      case 17:
        result = TsmRequestBase.checkDeviceModel();
        break;
      case 18:
        result = TsmRequestBase.getSupportedDevices();
        break;
      case 19:
        result = this.owner.seHandler.getTransElements(((UPGetTransElementsParam) params[0]));
        break;
      case 20:
        result = this.owner.seHandler.getAccountInfo(((UPAccountInfoInquiryParam) params[0]));
        break;
      case 22:
        result = this.owner.seHandler.syncMetroStationData(((UPMetorStationDataSyncParam) params[0]));
        break;
      case 23:
        result = TsmRequestBase.checkEseDeviceModel();
        break;
      case 24:
        result = TsmRequestBase.getTsmDeviceList(null);
        break;
      case 1003:
        result = new Bundle();
        UPLocalCardInfoParam localCardInfoParam = ((UPLocalCardInfoParam) params[0]);
        // The requested AID goes back under "appAid" beside the card info, so a reply can be
        // matched to its AID.
        AbsPBOCManager.CardInfo card = this.owner.pbocManager.getCardInfo(localCardInfoParam.getAppAid());
        result.putString("appAid", localCardInfoParam.getAppAid());
        result.putParcelable("msg", card);
        break;
      case 1004:
        // The balance is read unformatted after purchase returns and added to the purchase Bundle.
        // For that one listed AID, the getDf63Value result is also added under "overdraw".
        UPRechargeParam rechargeParam = ((UPRechargeParam) params[0]);
        result = this.owner.pbocManager.purchase(rechargeParam.getAppAid(), rechargeParam.getAmount(), rechargeParam.getPin(), rechargeParam.getMerID(), rechargeParam.getSign(), rechargeParam.getSpID());

        result.putString("balance", this.owner.pbocManager.queryBalance(rechargeParam.getAppAid(), false));
        if ("A0000003330101060003100000021000".equalsIgnoreCase(rechargeParam.getAppAid())) {
          result.putString("overdraw", this.owner.pbocManager.getDf63Value(rechargeParam.getAppAid()));
        }
        break;
      case 1005:
        UPBindCardBalanceParam balanceParam = ((UPBindCardBalanceParam) params[0]);
        result = this.owner.pbocManager.pinTransaction(balanceParam.getAppID(), balanceParam.getPin());
        break;
      case 1006:
        // What "msg" holds depends on the manager type: a getAppInfo string for the hex of this
        // app's package name, a string array of default cards, or an SE info string. Any other
        // manager type leaves the result null.
        if ((this.owner.pbocManager instanceof SamsungPbocManager)) {
          result = new Bundle();
          String ip = this.owner.context.getPackageName();
          result.putString("msg", this.owner.pbocManager.getAppInfo(SeUtils.bytesToHex(ip.getBytes())));
        } else if ((this.owner.pbocManager instanceof HuaweiPbocManager)) {
          result = new Bundle();
          result.putStringArray("msg", ((HuaweiPbocManager) this.owner.pbocManager).getDefaultCards());
        } else if ((this.owner.pbocManager instanceof EsePbocManager)) {
          result = new Bundle();
          result.putString("msg", ((EsePbocManager) this.owner.pbocManager).getSeInfo());
        }
        break;
      case 1002:
        // Looper.prepare is called only when this thread has none, because preparing a second
        // Looper on one thread throws.
        result = new Bundle();
        if (Looper.myLooper() == null) {
          Looper.prepare();
        }
        String seTypeStr = null;
        SeChipManager seMgr = null;
        KeyValue seInfo = this.owner.dataEngine.getSeInfo();
        // A connect is tried only when TSM support is flagged and SE info is stored. Otherwise
        // seMgr stays null and the empty Bundle goes back without a "resp" key.
        if ((this.owner.dataEngine.isTsmSupported()) && (seInfo != null)) {
          seTypeStr = this.owner.dataEngine.getSeInfo().getValue();
          // The alias-type codes map to a connector the same way as in SeChannelManager.initSe; any
          // other code turns TSM support off for later calls.
          if ("02".equalsIgnoreCase(seTypeStr)) {
            seMgr = SamsungSeManager.getInstance();
          } else if ("03".equalsIgnoreCase(seTypeStr)) {
            seMgr = ZteSeEngine.getInstance();
          } else if ("04".equalsIgnoreCase(seTypeStr)) {
            seMgr = HuaweiSeEngine.getInstance();
          } else if ("13".equalsIgnoreCase(seTypeStr)) {
            seMgr = SeServiceManager.getInstance();
          } else {
            this.owner.dataEngine.setTsmSupported(false);
            seMgr = null;
          }
        }
        if (seMgr != null) {
          if (!seMgr.isConnected()) {
            seMgr.connect(null, this.owner.context);
            // give the SE service up to 3 seconds to connect
            try {
              // The wait uses the current Thread object's monitor. It ends before 3000 ms only on
              // a notify of that object, an interrupt or a spurious wakeup, and an interrupt is
              // only logged.
              synchronized (Thread.currentThread()) {
                Thread.currentThread().wait(3000L);
              }
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            // On timeout the Bundle goes back with no "resp" key, so onPostExecute skips
            // initVendorManagers.
            if (seMgr.isConnected())
              result.putString("resp", "0000");
            else
              return result;
          } else {
            // A service that is already connected answers "0000" at once with no wait.
            result.putString("resp", "0000");
          }
        }
        break;
      case 1010:
        result = new Bundle();
        UPGetBatchPanParam pan = ((UPGetBatchPanParam) params[0]);
        result.putStringArray("msg", this.owner.pbocManager.readTrack2List(pan.getAppIDs()));
        break;
      case 1008:
        result = new Bundle();
        Parcelable[] bindCardInfo = this.owner.pbocManager.getTransRecords(((UPCardParam) params[0]).getAppAid());
        result.putParcelableArray("msg", bindCardInfo);
        break;
      case 1007:
        // The param type depends on the manager. Three types take a UPCardParam and disable its
        // AID. The setAidList branch takes a UPSetDefaultCardParam and passes the deactivated AID
        // and the activated AID. Any other manager type leaves the result null.
        UPSetDefaultCardParam setDefaultCardParam;
        if ((this.owner.pbocManager instanceof SamsungPbocManager)) {
          result = this.owner.pbocManager.disableApp(((UPCardParam) params[0]).getAppAid());
          // The follow-up script, keyed by the hex of this app's package name, runs only when the
          // disable reports action code "00". The disable Bundle is returned in either case.
          if ("00".equals(result.get("action_resp_code"))) {
            ((SamsungPbocManager) this.owner.pbocManager).runScript(SeUtils.bytesToHex(this.owner.context.getPackageName().getBytes()));
          }
        } else if ((this.owner.pbocManager instanceof ZtePbocManager)) {
          setDefaultCardParam = ((UPSetDefaultCardParam) params[0]);
          String oldAid = setDefaultCardParam.getDeactivateCard().getAppAid();
          String newAid = setDefaultCardParam.getActivateCard().getAppAid();
          result = this.owner.pbocManager.setAidList(oldAid, newAid);
        } else if ((this.owner.pbocManager instanceof HuaweiPbocManager)) {
          result = this.owner.pbocManager.disableApp(((UPCardParam) params[0]).getAppAid());
        } else if ((this.owner.pbocManager instanceof EsePbocManager)) {
          result = this.owner.pbocManager.disableApp(((UPCardParam) params[0]).getAppAid());
        }
        break;
      case 1009:
        result = new Bundle();
        UPEcashBalanceParam ecashBalanceParam = ((UPEcashBalanceParam) params[0]);
        // isNeedFormat decides the balance form here, while case 1004 always asks for the
        // unformatted one.
        result.putString("msg", this.owner.pbocManager.queryBalance(ecashBalanceParam.getAppAid(), ecashBalanceParam.isNeedFormat()));
        break;
      case 1011:
        result = new Bundle();
        UPCardParam cardParam = ((UPCardParam) params[0]);
        result.putBoolean("msg", this.owner.pbocManager.isAppActive(cardParam.getAppAid()));
        break;
      case 1013:
        result = new Bundle();
        cardParam = ((UPCardParam) params[0]);
        result.putString("msg", this.owner.pbocManager.getDf62Value(cardParam.getAppAid()));
        break;
      case 1014:
        result = new Bundle();
        cardParam = ((UPCardParam) params[0]);
        result.putString("msg", this.owner.pbocManager.getDf63Value(cardParam.getAppAid()));
        break;
      case 1015:
        result = new Bundle();
        cardParam = ((UPCardParam) params[0]);
        result.putParcelableArray("msg", this.owner.pbocManager.getMetroRecords(cardParam.getAppAid()));
        break;
      case 1012:
        result = new Bundle();
        // The queried IDs go back under "seAppId" together with the states under "msg", so both
        // arrays arrive in one Bundle.
        String[] appIds = ((UPGetActivationStateParam) params[0]).getAppIDs();
        String[] stateArray = this.owner.pbocManager.queryAppStatuses(appIds);
        result.putStringArray("seAppId", appIds);
        result.putStringArray("msg", stateArray);
    }

    return result;
  }
}
