/*
 * Holds an application delete reply: the constructor passes code and message to UPResponseBody,
 * and getApduTasks exposes the APDU tasks that delete the application.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 删除应用结束的返回数据
 * 
 */
public class UPAppDeleteResult extends UPResponseBody implements Serializable {
    private static final long      serialVersionUID = -9059459162639826152L;
    /* Apdu任务列表 */
    private UPApduTaskListItem[] apduTasks;        // Apdu任务列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppDeleteResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获得删除应用的apdu任务列表
     * 
     * @return 删除应用的apdu任务列表
     */
    public UPApduTaskListItem[] getApduTasks() {
        // Returns the field's array reference directly; no setter in this class assigns it.
        return this.apduTasks;
    }
}
