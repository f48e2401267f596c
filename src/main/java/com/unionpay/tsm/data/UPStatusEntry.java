package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * A status code with its description, as the TSM server sends it.
 */
public class UPStatusEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
