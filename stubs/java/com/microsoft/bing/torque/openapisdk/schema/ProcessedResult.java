/*
 * Stand-in for the schema package of the Bing Torque open-API SDK (not in the project; its api/ part is).
 * A Torque message is JSON {"query":..., "semanticFrame":{"domain":..., "intent":..., "slotList":[{"name":..,"value":..}]}}.
 */
package com.microsoft.bing.torque.openapisdk.schema;

import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;

public class ProcessedResult {
    private Constants$ReturnCodeEnum returnCodeEnum;
    private TorqueMessage torqueMessage;
    private String senderPackageName;

    public Constants$ReturnCodeEnum getReturnCodeEnum() {
        return returnCodeEnum;
    }

    public void setReturnCodeEnum(Constants$ReturnCodeEnum returnCodeEnum) {
        this.returnCodeEnum = returnCodeEnum;
    }

    public TorqueMessage getTorqueMessage() {
        return torqueMessage;
    }

    public void setTorqueMessage(TorqueMessage torqueMessage) {
        this.torqueMessage = torqueMessage;
    }

    public String getSenderPackageName() {
        return senderPackageName;
    }

    public void setSenderPackageName(String senderPackageName) {
        this.senderPackageName = senderPackageName;
    }
}
