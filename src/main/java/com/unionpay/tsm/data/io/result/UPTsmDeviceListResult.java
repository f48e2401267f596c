/*
 * Holds the reply that lists terminal types supported for TSM signing: code and message go to
 * UPResponseBody through the constructor, and the UPDeviceModel array is set and read through its
 * accessors.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPDeviceModel;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 获取TSM签约支持的终端类型列表请求结束的返回数据
 * 
 */
public class UPTsmDeviceListResult extends UPResponseBody implements Serializable {
    private static final long serialVersionUID = -8140940775590877744L;
    /* SE设备List */
    private UPDeviceModel[]   deviceModels;    // SE设备List

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPTsmDeviceListResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获得SE设备列表
     * 
     * @return SE设别列表
     */
    public UPDeviceModel[] getDeviceModels() {
        // Returns the stored array without copying, or null if setDeviceModels was never called.
        return this.deviceModels;
    }

    /**
     * 设置SE设备列表
     * 
     * @param deviceModels
     *            SE设别列表
     */
    public void setDeviceModels(UPDeviceModel[] deviceModels) {
        this.deviceModels = deviceModels;
    }
}
