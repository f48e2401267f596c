package com.unionpay.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A city or area that bills can be paid in: its code, its name and the name's pinyin. */
public class AreaInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private String pinyin;

    /**
     * code and name are required, else JSONException. pinyin falls back to the name; for example,
     * {"code":"1","name":"Beijing"} gives pinyin "Beijing".
     */
    public static AreaInfo fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        AreaInfo area = new AreaInfo();
        area.code = object.getString("code");
        area.name = object.getString("name");
        area.pinyin = object.optString("pinyin", area.name);
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
