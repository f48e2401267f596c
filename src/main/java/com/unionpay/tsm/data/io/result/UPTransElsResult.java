/*
 * Holds a transaction record reply: code and message go to UPResponseBody, and the records arrive
 * grouped as an array of UPTransGroup.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPTransGroup;
import com.unionpay.tsm.data.io.UPResponseBody;

public class UPTransElsResult extends UPResponseBody {
    private static final long serialVersionUID = -8641687909154386530L;
    /**
     * Null until setGroups is called; getGroups returns this reference unchanged.
     */
    private UPTransGroup[]    groups;

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPTransElsResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取交易流水列表
     * 
     * @return 交易流水列表
     */
    public UPTransGroup[] getGroups() {
        return groups;
    }

    /**
     * 交易流水列表设置
     * 
     * @param groups
     */
    public void setGroups(UPTransGroup[] groups) {
        this.groups = groups;
    }

}
