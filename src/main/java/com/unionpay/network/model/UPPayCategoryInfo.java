/*
 * Payment category entry. Its "biz" value arrives as a JSON string. After deserialization, that
 * string is parsed a second time with a fresh Gson instance into a UPBizInfo object, which getBiz
 * returns. Name and code are plain mapped strings.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.unionpay.gson.FinishCallback;

import java.io.Serializable;

public class UPPayCategoryInfo implements FinishCallback, Serializable {
    private static final long serialVersionUID = 13084094277089141L;

    // 类型名
    @SerializedName("name")
    private String mName;
    // 类型码
    @Option(true)
    @SerializedName("code")
    private String mCode;
    // bizInfo解析得到的对象
    @Expose(serialize = false, deserialize = false)
    private UPBizInfo mBiz;
    // bizInfo的原始json串
    @SerializedName("biz")
    private String mBizStr;

    public UPBizInfo getBiz() {
        return mBiz;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    @Override
    public void onDeserializeFinished() {
        // An empty or missing biz string leaves mBiz null, so callers of getBiz must handle null.
        // A string that is not valid JSON makes fromJson throw from inside this hook.
        if (!TextUtils.isEmpty(mBizStr)) {
            mBiz = new Gson().fromJson(mBizStr,
                    new TypeToken<UPBizInfo>() {
                    }.getType());
        }
    }

    @Override
    public void onSerializeFinished() {

    }
}
