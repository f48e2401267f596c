/*
 * Holds the reply to a first-time application install: code and message go to UPResponseBody
 * through the constructor, and getApduTasks returns the APDU tasks for that install.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 应用首次安装结束的返回数据
 * 
 */
public class UPAppDownloadFirstResult extends UPResponseBody implements Serializable {
    private static final long      serialVersionUID = 3542611006869768345L;
    /* Apdu任务列表 */
    private UPApduTaskListItem[] apduTasks;        // Apdu任务列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppDownloadFirstResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获得首次安装应用的apdu任务列表
     * 
     * @return 首次安装应用的apdu任务列表
     */
    public UPApduTaskListItem[] getApduTasks() {
        // Hands back the same array the field holds, not a copy.
        return this.apduTasks;
    }
}
