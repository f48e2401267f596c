/*
 * Holds the fields of one crash report request, each serialized by Gson under its @SerializedName
 * key and marked with @EncryptField in VID mode. The constructor fills every field except the OS
 * name, which keeps its initializer value. setLog lets the caller replace the log text after
 * construction, before the object is sent.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPCrashDetailReqParam extends UPReqParam
{
  private static final long serialVersionUID = -1549668141948099200L;

  @SerializedName("osName")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mOSName = "1";

  @SerializedName("osVersion")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mOsVersion;

  @SerializedName("clientVersion")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mClientVerson;

  @SerializedName("appVersion")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mAppVersion;

  @SerializedName("crashTime")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mCrashTime;

  @SerializedName("deviceModel")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mDeviceName;

  @SerializedName("md5")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mMD5;

  @SerializedName("log")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mLog;

  public UPCrashDetailReqParam(String osVersion, String clientVersion, String appVersion, String crashTime, String deviceName, String md5, String log)
  {
    this.mOsVersion = osVersion;
    this.mClientVerson = clientVersion;
    this.mAppVersion = appVersion;
    this.mCrashTime = crashTime;
    this.mDeviceName = deviceName;
    this.mMD5 = md5;
    this.mLog = log;
  }

  /**
   * Replaces only the log; the other six values stay as the constructor set them.
   */
  public void setLog(String log)
  {
    this.mLog = log;
  }
}
