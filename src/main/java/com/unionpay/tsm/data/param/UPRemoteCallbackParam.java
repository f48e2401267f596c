/*
 * Holds the fields of a remote callback: the agent's result, a function call identifier, the
 * secure element ID, a service ID, and transaction numbers and times for both the source and
 * destination sides. Every field is a string that starts null and is set only through its setter.
 * The four transaction fields have the same names as those in the APDU task parameter, so values
 * can be copied between the two field by field.
 */
package com.unionpay.tsm.data.param;

public class UPRemoteCallbackParam {
	/**
	 * The result is kept as plain text, and no format is checked here.
	 */
	private String agentResult;
    private String functionCallIdentifier;
    private String seID;
    private String serviceID;
    /**
     * transNoDest and transTimeDest form the destination pair, just as the Src fields below form
     * the source pair, and swapping the pairs would report one side's values as the other's.
     */
    private String transNoDest;
    private String transNoSrc;
    private String transTimeDest;
    private String transTimeSrc;

    public UPRemoteCallbackParam() {

    }

    /**
     * 操作结果
     */
    public String getAgentResult() {
        return agentResult;
    }

    /**
     * 功能调用标识
     */
    public String getFunctionCallIdentifier() {
        return functionCallIdentifier;
    }

    /**
     * 安全单元ID
     */
    public String getSeID() {
        return seID;
    }

    /**
     * 服务ID
     */
    public String getServiceID() {
        return serviceID;
    }

    /**
     * 目的端交易流水号
     */
    public String getTransNoDest() {
        return transNoDest;
    }

    /**
     * 发起端交易流水号
     */
    public String getTransNoSrc() {
        return transNoSrc;
    }

    /**
     * 目的端交易时间
     */
    public String getTransTimeDest() {
        return transTimeDest;
    }

    /**
     * 发起端交易时间
     */
    public String getTransTimeSrc() {
        return transTimeSrc;
    }

    /**
     * 操作结果
     */
    public void setAgentResult(String agentResult) {
        this.agentResult = agentResult;
    }

    /**
     * 功能调用标识
     */
    public void setFunctionCallIdentifier(String functionCallIdentifier) {
        this.functionCallIdentifier = functionCallIdentifier;
    }

    /**
     * 安全单元ID
     */
    public void setSeID(String seID) {
        this.seID = seID;
    }

    /**
     * 服务ID
     */
    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    /**
     * 目的端交易流水号
     */
    public void setTransNoDest(String transNoDest) {
        this.transNoDest = transNoDest;
    }

    /**
     * 发起端交易流水号
     */
    public void setTransNoSrc(String transNoSrc) {
        this.transNoSrc = transNoSrc;
    }

    /**
     * 目的端交易时间
     */
    public void setTransTimeDest(String transTimeDest) {
        this.transTimeDest = transTimeDest;
    }

    /**
     * 发起端交易时间
     */
    public void setTransTimeSrc(String transTimeSrc) {
        this.transTimeSrc = transTimeSrc;
    }
}
