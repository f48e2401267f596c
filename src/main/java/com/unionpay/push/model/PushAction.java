package com.unionpay.push.model;

import java.io.Serializable;

/**
 * What a push channel hands the push service: the channel type (1 GeTui, 3 Huawei, 4 Xiaomi), the
 * content, and its key, "token" for a channel token or "push" for a payload.
 */
public class PushAction implements Serializable {
    private final int type;
    private final String content;
    private final String key;

    public PushAction(int type, String content, String key) {
        this.type = type;
        this.content = content;
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }
}
