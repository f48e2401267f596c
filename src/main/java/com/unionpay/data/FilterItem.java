package com.unionpay.data;

import java.io.Serializable;

/** One choice of a list filter: the key sent to the server and the text shown for it. */
public class FilterItem implements Serializable {
    /**
     * Fixed, so serialised items still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
