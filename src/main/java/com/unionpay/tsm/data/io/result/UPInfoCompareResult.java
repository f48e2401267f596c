package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.UPResourceListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 应用安装结束的返回数据
 * 
 */
public class UPInfoCompareResult extends UPResponseBody implements Serializable {
    /**
     * Changing this serialVersionUID breaks deserializing previously stored instances.
     */
    private static final long      serialVersionUID = -2101041140686823123L;

    /* Apdu任务列表 */
    private UPApduTaskListItem[] apduTasks;       // Apdu任务列表

    /* 资源列表 */
    private UPResourceListItem[] resourceList;    // 资源列表

    /* SE厂商标识 */
    private String              seId;            // SE厂商标识
    /* 本机支持的受限制的功能 */
    private String              unsupportedPage; // 本机支持的受限制的功能

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPInfoCompareResult(String code, String message) {
        // Only resourceList and seId have setters; apduTasks and unsupportedPage stay null unless
        // filled by reflection.
        super(code, message);
    }

    /**
     * 获得首次安装应用的apdu任务列表
     * 
     * @return 首次安装应用的apdu任务列表
     */
    public UPApduTaskListItem[] getApduTasks() {
        // No setter exists, so this returns null unless the field was filled by reflection.
        return this.apduTasks;
    }

    /**
     * 获取资源列表
     * 
     * @return 资源列表
     */
    public UPResourceListItem[] getResourceList() {
        return this.resourceList;
    }

    /**
     * 获取SE的类型及别名
     * 
     * @return SE的类型及别名
     */
    public String getSeId() {
        return this.seId;
    }

    /**
     * 获取本机支持的受限制的功能
     * 
     * @return 本机支持的受限制的功能
     */
    public String getUnsupportedPage() {
        // No setter exists, so this returns null unless the field was filled by reflection.
        return this.unsupportedPage;
    }

    /**
     * 设置资源列表
     * 
     * @param resourceList
     *            资源列表
     */
    public void setResourceList(UPResourceListItem[] resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * 设置SE的类型及别名
     * 
     * @param seId
     *            SE的类型及别名
     */
    public void setSeId(String seId) {
        this.seId = seId;
    }
}
