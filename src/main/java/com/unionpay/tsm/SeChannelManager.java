/*
 * Gives access to the secure element over one lazily set-up channel: raw APDU exchange, closing
 * the session, and a list of installed SE apps with data read from the card. Each entry point
 * calls initSe first, unless the shared initialized flag is already set. initSe takes the SE alias
 * type from the data engine, checking the device model online and storing the result the first
 * time. It then picks a PBOC manager and an app-list handler for that type, and saves the card
 * number as the SE id key when none is stored. All entry points are synchronized on the instance,
 * so initialization and channel use do not interleave on one object.
 */
package com.unionpay.tsm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.client3.tsm.SeAppInfo;
import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPDeviceModelCheckResult;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.ese.huawei.HuaweiPbocManager;
import com.unionpay.tsm.ese.huawei.HuaweiSeManager;
import com.unionpay.tsm.ese.meitu.EsePbocManager;
import com.unionpay.tsm.ese.meitu.NfcPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungSeTaskManager;
import com.unionpay.tsm.ese.zte.ZteApduTaskManager;
import com.unionpay.tsm.ese.zte.ZtePbocManager;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.UPLog;

import java.util.ArrayList;

public final class SeChannelManager {
  /**
   * Holds the SE info pair: its value is the alias type code and its key is the SE id, which
   * initSe fills with the card number.
   */
  protected UPDataEngine dataEngine;
  protected int state;
  private final Context context;
  /**
   * Set in the same branch as pbocManager in initSe; getSeAppInfos uses it to fetch the SE app
   * list.
   */
  private TsmRequestBase appHandler;
  /**
   * Stays null until initSe matches one of the four known alias codes. Once set it is never
   * replaced, so a later change to the stored type does not switch managers.
   */
  private AbsPBOCManager pbocManager;
  /**
   * Becomes true only at the end of a successful initSe and is accessed through the synchronized
   * helpers below.
   */
  protected boolean initialized = false;

  public SeChannelManager(Context context) {
    this.dataEngine = UPDataEngine.getInstance(context);

    this.context = context;

    this.state = 0;
  }
  private synchronized void setInitialized() {
    this.initialized = true; 
  }
  private synchronized boolean isInitialized() { 
    return this.initialized;
  }

  /**
   * Sends idx as a raw APDU in the given channel mode and returns the reply, or null when the SE
   * cannot be initialized.
   */
  protected final synchronized String readCardData(String idx, int channel) {
    if ((!isInitialized()) && (!initSe())) {
      return null;
    }
    // The mode is set again on every call, so the channel passed here governs this send.
    this.pbocManager.setChannelMode(channel);
    return this.pbocManager.sendRawApdu(idx);
  }

  /**
   * Ends the current PBOC session, initializing the SE first if needed; if that init fails,
   * nothing happens.
   */
  protected final synchronized void closeChannel(int channel) {
    if ((isInitialized()) || (initSe()))
      this.pbocManager.endSession();
  }

  /**
   * Returns true once a PBOC manager is bound and an SE id key is saved. Returns false when the
   * device check fails or the stored type matches none of the four codes. Example: stored value
   * "04" with an empty key binds that manager pair, reads the card number, saves it as the key and
   * returns true.
   */
  public final synchronized boolean initSe() {
    KeyValue seInfo = this.dataEngine.getSeInfo();
    // With no stored SE info, the device model is checked online and its alias type is stored; a
    // non-"0000" reply fails init. A null reply also fails init.
    if (seInfo == null) {
      Bundle data = TsmRequestBase.checkDeviceModel();
      if (data != null) {
        if ("0000".equals(data.getString("resp"))) {
          String seType = ((UPDeviceModelCheckResult) data.getSerializable("msg")).getSeIdAliasTpye();
          seInfo = new KeyValue();
          seInfo.setValue(seType);
          this.dataEngine.setSeInfo(seInfo);
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    // The managers are chosen only on the first successful pass; later calls skip this selection.
    if (this.pbocManager == null) {
      String seType = this.dataEngine.getSeInfo().getValue();
      if (seType.equals("02")) {
        this.appHandler = SamsungSeTaskManager.getInstance(this.context);
        this.pbocManager = SamsungPbocManager.getInstance(this.context);
      } else if (seType.equals("03")) {
        this.pbocManager = ZtePbocManager.getInstance(this.context);
        this.appHandler = ZteApduTaskManager.getInstance(this.context);
      } else if (seType.equals("04")) {
        this.pbocManager = HuaweiPbocManager.getInstance(this.context);
        this.appHandler = HuaweiSeManager.getInstance(this.context);
      } else if (seType.equals("13")) {
        this.pbocManager = EsePbocManager.getInstance(this.context);
        this.appHandler = NfcPbocManager.getInstance(this.context);
      }
    }

    // Any alias code other than the four listed leaves the manager null. initialized then stays
    // false, so the next entry point retries the whole init.
    if (this.pbocManager == null) {
      return false;
    }
    // The card number is read from the chip only when no key is saved yet, then persisted so that
    // later inits skip the read.
    if (TextUtils.isEmpty(this.dataEngine.getSeInfo().getKey())) {
      seInfo.setKey(this.pbocManager.getCardNumber());
      this.dataEngine.setSeInfo(seInfo);
    }
    setInitialized();
    return true;
  }
  /**
   * Returns null when init fails, NFC is off or the list reply is not "0000". Otherwise it returns
   * an array, possibly empty, with one entry per listed app.
   */
  protected final synchronized SeAppInfo[] getSeAppInfos() {
    SeAppInfo[] result = null;

    if ((isInitialized()) || (initSe())) {
      if (UPTsmUtils.isNfcEnable(this.context)) {
        UPGetSeAppListParam param = new UPGetSeAppListParam();
        // The SE id key saved by initSe identifies this device in the list request.
        param.setSeId(this.dataEngine.getSeInfo().getKey());
        Bundle data = this.appHandler.getSeAppList(param);

        if ("0000".equals(data.getString("resp"))) {
          UPAppListResult listResult = (UPAppListResult) data.getSerializable("msg");
          UPAppListItem[] list = listResult.getAppList();
          ArrayList<SeAppInfo> SeAppInfos = new ArrayList<>();
          if ((list != null) && (list.length > 0)) {
            for (UPAppListItem item : list) {
              SeAppInfo info = new SeAppInfo();
              info.setAppAid(item.getAppAid());
              info.setAppIcon(TsmConstants.IMAGE_BASE_URL + item.getAppIcon());
              info.setAppName(item.getAppName());
              info.setBankId(item.getBankId());
              info.setAppProviderName(item.getAppProviderName());
              info.setAppProviderLogo(TsmConstants.IMAGE_BASE_URL + item.getAppProviderLogo());
              info.setAppSummary(item.getAppSummary());
              info.setAppVersion(item.getAppVersion());
              info.setDownloadTimes(item.getDownloadTimes());

              SeAppInfos.add(info);
            }
          }

          // Card data is read from the chip by each app's AID. At the first null card info the
          // loop stops, so that app and every later one keep only the fields from the list.
          for (SeAppInfo info : SeAppInfos) {
            String perAppID = info.getAppAid();
            AbsPBOCManager.CardInfo ci = this.pbocManager.getCardInfo(perAppID);
            if (ci == null) {
              UPLog.e("getCardInfo is null");
              break;
            }
            info.setPan(ci.getPan());
            info.setValidDate(ci.getValidDate());
            info.setBalance(ci.getBalance());
            info.setCVN2(ci.getCvn2());
          }
          result = (SeAppInfo[])SeAppInfos.toArray(new SeAppInfo[SeAppInfos.size()]);
        }
      }
    }
    return result;
  }
}
