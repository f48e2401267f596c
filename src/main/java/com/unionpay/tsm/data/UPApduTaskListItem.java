/*
 * Serializable holder for one APDU task entry. It keeps a progress percentage, task and service
 * ids, a transaction serial number, a remote-management mode and two flags for remote notification
 * and blocking. Each field has a plain setter and getter with no checks, so values pass through
 * unchanged.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

public class UPApduTaskListItem implements Serializable {
    private static final long serialVersionUID = -2747382034237918269L;
    
    /**
     * The String fields start as null, so each of their getters returns null until its setter has
     * been called.
     */
    private String desc;//第一个失败apdu命令的描述
    /**
     * Nothing keeps this within 0 to 100; any int given to setPercent is stored and returned as
     * is.
     */
    private int percent;//APDU指令执行进度，返回APDU整个指令组列表的处理进度,单位为百分比
    private String serviceId;//当前任务所对应的远程管理指令指示的id值
    private String rcMode;//支持的远程管理服务方式
    private String functionCallIdentifier;//交易流水号
    private String id;//APDU任务序号
    /**
     * Both boolean flags default to false, so an item never given setRemote or setBlocked reports
     * neither remote notification nor blocking.
     */
    private boolean remote;//是否远程通知
    private boolean blocked;//是否阻断
    
    /**
     *  blocked： 是否阻断。
     */
    public boolean getBlocked() {
        return this.blocked;
    }

    /**
     *  desc： 该任务可识别的描述信息
     */
    public String getDesc() {
        return this.desc;
    }

    /**
     *  functionCallIdentifier： APDU任务交易流水号
     */
    public String getFunctionCallIdentifier() {
        return this.functionCallIdentifier;
    }

    /**
     *  id： 获取APDU任务序号（集合中的第index个任务）
     */
    public String getId() {
        return this.id;
    }

    /**
     *  percent： APDU指令执行进度，返回APDU整个指令组列表的处理进度,单位为百分比。
     */
    public int getPercent() {
        return this.percent;
    }

    /**
     *  rcMode： 远程管理的反馈方式
     */
    public String getRcMode() {
        return this.rcMode;
    }

    /**
     *  remote： 是否远程通知。
     */
    public boolean getRemote() {
        return this.remote;
    }

    /**
     *  serviceId： 当前任务所对应的远程管理指令指示的id值。
     */
    public String getServiceId() {
        return this.serviceId;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFunctionCallIdentifier(String functionCallIdentifier) {
        this.functionCallIdentifier = functionCallIdentifier;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setRcMode(String rcMode) {
        this.rcMode = rcMode;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
