package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * A metro station: its id (key) and name (value).
 */
public class UPStationDataListItem implements Serializable {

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
