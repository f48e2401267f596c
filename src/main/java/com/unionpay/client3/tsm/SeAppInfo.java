package com.unionpay.client3.tsm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An application on the secure element as UPTsmService reports it to other apps: what the TSM
 * server says of it, and the number, expiry and balance read from the card.
 */
public class SeAppInfo implements Parcelable {

	/**
	 * Parcel.createTypedArray in the proxy's getSeApps uses this CREATOR; the field's name and
	 * type must stay as they are.
	 */
	public static final Creator<SeAppInfo> CREATOR = new Creator<SeAppInfo>() {
		@Override
		public SeAppInfo createFromParcel(Parcel in) {
			SeAppInfo info = new SeAppInfo();
			info.appAid = in.readString();
			info.appIcon = in.readString();
			info.appName = in.readString();
			info.bankId = in.readString();
			info.appProviderName = in.readString();
			info.appProviderLogo = in.readString();
			info.appSummary = in.readString();
			info.appVersion = in.readString();
			// downloadTimes is the only int, read with readInt between the strings.
			info.downloadTimes = in.readInt();
			info.pan = in.readString();
			info.validDate = in.readString();
			info.balance = in.readString();
			info.CVN2 = in.readString();
			return info;
		}

		@Override
		public SeAppInfo[] newArray(int size) {
			return new SeAppInfo[size];
		}
	};

	/**
	 * appAid to appVersion and downloadTimes come from the TSM server; pan, validDate, balance and
	 * CVN2 are read from the card.
	 */
	private String appAid;
	private String appIcon;
	private String appName;
	private String bankId;
	private String appProviderName;
	private String appProviderLogo;
	private String appSummary;
	private String appVersion;
	private int downloadTimes;
	private String pan;
	private String validDate;
	private String balance;
	private String CVN2;

	public String getAppAid() {
		return appAid;
	}

	public void setAppAid(String appAid) {
		this.appAid = appAid;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getAppProviderName() {
		return appProviderName;
	}

	public void setAppProviderName(String appProviderName) {
		this.appProviderName = appProviderName;
	}

	public String getAppProviderLogo() {
		return appProviderLogo;
	}

	public void setAppProviderLogo(String appProviderLogo) {
		this.appProviderLogo = appProviderLogo;
	}

	public String getAppSummary() {
		return appSummary;
	}

	public void setAppSummary(String appSummary) {
		this.appSummary = appSummary;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCVN2() {
		return CVN2;
	}

	public void setCVN2(String CVN2) {
		this.CVN2 = CVN2;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in createFromParcel's order; a field added here must be read at the same place
		// there.
		dest.writeString(appAid);
		dest.writeString(appIcon);
		dest.writeString(appName);
		dest.writeString(bankId);
		dest.writeString(appProviderName);
		dest.writeString(appProviderLogo);
		dest.writeString(appSummary);
		dest.writeString(appVersion);
		dest.writeInt(downloadTimes);
		dest.writeString(pan);
		dest.writeString(validDate);
		dest.writeString(balance);
		dest.writeString(CVN2);
	}
}
