/*
 * Holds an application data update reply: code and message go to UPResponseBody, and the APDU task
 * list is read through getApduTasks.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

public class UPAppDataUpdateResult extends UPResponseBody {
    /**
     * This value applies only if a superclass makes this type serializable, since the class itself
     * does not declare Serializable.
     */
    private static final long      serialVersionUID = -2164015252990857005L;
    /* Apdu任务列表 */
    private UPApduTaskListItem[] apduTasks;        // Apdu任务列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppDataUpdateResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取TSM平台执行应用数据更新的apdu任务
     * 
     * @return apdu任务列表
     */
    public UPApduTaskListItem[] getApduTasks() {
        return this.apduTasks;
    }

}
