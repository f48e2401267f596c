package com.quavotix.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One job for the SKMS agent: its type and, for a remote TSM task, the service id and the call
 * identifier.
 */
public class SKMSData implements Parcelable {

	public static final Creator<SKMSData> CREATOR = new Creator<SKMSData>() {
		@Override
		public SKMSData createFromParcel(Parcel in) {
			// Reads the strings in the order writeToParcel writes them: job type, service id, call
			// identifier. Changing one order without the other swaps the fields.
			return new SKMSData(in.readString(), in.readString(), in.readString());
		}

		@Override
		public SKMSData[] newArray(int size) {
			return new SKMSData[size];
		}
	};

	private final String jobType;
	private final String serviceId;
	private final String functionCallIdentifier;

	public SKMSData(String jobType, String serviceId, String functionCallIdentifier) {
		this.jobType = jobType;
		this.serviceId = serviceId;
		this.functionCallIdentifier = functionCallIdentifier;
	}

	public String getJobType() {
		return jobType;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getFunctionCallIdentifier() {
		return functionCallIdentifier;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jobType);
		dest.writeString(serviceId);
		dest.writeString(functionCallIdentifier);
	}
}
