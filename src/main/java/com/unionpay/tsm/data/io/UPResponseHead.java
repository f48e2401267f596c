/*
 * Read-only header of a response: interface version, transaction type, channel type, and paired
 * source and destination transaction numbers and times. It has only getters, so this class itself
 * offers no way to fill or change its values.
 */
package com.unionpay.tsm.data.io;

import java.io.Serializable;

public class UPResponseHead implements Serializable {
    private static final long serialVersionUID = 4311626642135514443L;

    private String interfaceVersion;
    private String transType;
    private String transNoSource;
    private String transNoDestination;
    private String transTimeSource;
    private String transTimeDestination;
    private String transChannelType;

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public String getTransChannelType() {
        return transChannelType;
    }

    public String getTransNoDestination() {
        return transNoDestination;
    }

    public String getTransNoSource() {
        return transNoSource;
    }

    public String getTransTimeDestination() {
        return transTimeDestination;
    }

    public String getTransTimeSource() {
        return transTimeSource;
    }

    public String getTransType() {
        return transType;
    }
}
