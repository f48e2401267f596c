package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * user.chngSecurity: the password, the security question with its answer now, and the new pair.
 */
public class UPQesSetReqParam extends UPReqParam
{
    private static final long serialVersionUID = -7045306650811957306L;

    /**
     * osName and osVersion travel with the security change, as they do in UPRecAppReqParam.
     */
    @SerializedName("osName")
    private String mOsName;

    @SerializedName("osVersion")
    private String mOsVersion;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("question")
    private String mQuestion;

    @SerializedName("answer")
    private String mAnswer;

    @SerializedName("newQuestion")
    private String mNewQuestion;

    @SerializedName("newAnswer")
    private String mNewAnswer;

    /**
     * This constructor takes seven strings in a row: OS name and version, the password, the
     * current question and answer, then the new pair.
     */
    public UPQesSetReqParam(String osName, String osVersion, String password, String question, String answer,
            String newQuestion, String newAnswer)
    {
        mOsName = osName;
        mOsVersion = osVersion;
        mPassword = password;
        mQuestion = question;
        mAnswer = answer;
        mNewQuestion = newQuestion;
        mNewAnswer = newAnswer;
    }
}
