/*
 * Holds the fields of an init response, which Gson fills from JSON keys such as baseUrl,
 * resVersion and uploadSwitch, and exposes them through read-only getters. After deserialization
 * or serialization, each finish hook first runs the parent's hook and then forwards the same hook
 * to the nested update info when one is present. The upload switch is kept as a raw string and is
 * turned into a boolean only when shouldUploadCount is called.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.network.model.UPUpdateInfo;

public class UPInitRespParam extends UPRespParam implements FinishCallback
{

    /**
     * Value of uploadSwitch that makes shouldUploadCount return true; the comparison is on
     * strings, not numbers.
     */
    private static final String SHOULD_UPLOAD_COUNT = "1";

    private static final long serialVersionUID = -5988667522184371352L;

    @SerializedName("baseUrl")
    private String mBaseUrl;

    @SerializedName("imgFolder")
    private String mImgFolder;

    @SerializedName("resVersion")
    private String mResFolder;

    @SerializedName("confVersion")
    private String mConfigVersion;

    @SerializedName("uploadSwitch")
    private String mDownloadCountUpdateSwitch;
    
    @SerializedName("loginRegex")
    private String mLoginRegex;

    /**
     * May be null when the response omits updateInfo, so both finish hooks check it before
     * forwarding.
     */
    @Option(true)
    @SerializedName("updateInfo")
    private UPUpdateInfo mUpdateInfo;
    
	
	@Option(true)
    @SerializedName("nonLoginId")
    private String mNonLoginID;
	
	@Option(true)
    @SerializedName("vid")
	private String mVid;

    public String getBaseUrl()
    {
        return mBaseUrl;
    }

    public String getConfigVersion()
    {
        return mConfigVersion;
    }

    public String getImgFolder()
    {
        return mImgFolder;
    }

    public String getLoginRegex()
    {
        return mLoginRegex;
    }

	public String getNonLoginID() 
	{
		return mNonLoginID;
	}
	
	public String getResFolder()
    {
        return mResFolder;
    }

    public UPUpdateInfo getUpdateInfo()
    {
        return mUpdateInfo;
    }

	public String getVid() 
	{
		return mVid;
	}


    @Override
    public void onDeserializeFinished()
    {
        // The parent's hook runs before the nested one, so the base fields are settled first.
        super.onDeserializeFinished();

        if (mUpdateInfo != null)
        {
            mUpdateInfo.onDeserializeFinished();
        }
    }

    @Override
    public void onSerializeFinished()
    {
        super.onSerializeFinished();

        if (mUpdateInfo != null)
        {
            mUpdateInfo.onSerializeFinished();
        }
    }

    /**
     * True only for exactly "1"; null, "0" or " 1" give false, and since equals is called on the
     * constant a null switch never throws.
     */
    public boolean shouldUploadCount()
    {
        return SHOULD_UPLOAD_COUNT.equals(mDownloadCountUpdateSwitch);
    }
}
