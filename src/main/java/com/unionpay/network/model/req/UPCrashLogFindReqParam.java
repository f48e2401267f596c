/*
 * Carries the same crash identifiers as the crash detail request but no log text: OS name and
 * version, client and app version, crash time, device model and md5. Each field is serialized
 * under its @SerializedName key and tagged for VID encryption, and all values are fixed at
 * construction because the class has no setters.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPCrashLogFindReqParam extends UPReqParam
{
  private static final long serialVersionUID = 4008822689138765767L;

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
  private String mMd5;

  public UPCrashLogFindReqParam(String osVersion, String clientVersion, String appVersion, String crashTime, String deviceName, String md5)
  {
    this.mOsVersion = osVersion;
    this.mClientVerson = clientVersion;
    this.mAppVersion = appVersion;
    this.mCrashTime = crashTime;
    this.mDeviceName = deviceName;
    this.mMd5 = md5;
  }
}
