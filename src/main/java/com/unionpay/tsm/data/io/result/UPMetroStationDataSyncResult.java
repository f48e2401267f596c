/*
 * Holds the reply to a metro station data sync: code and message go to UPResponseBody. The station
 * list and the highest station data version on the server side are each set and read through their
 * own accessor pair.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPStationDataListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

/**
 * 地铁站点信息同步结束的返回数据
 * 
 */
public class UPMetroStationDataSyncResult extends UPResponseBody {
    private static final long            serialVersionUID = 8451689022049514811L;
    /* 站点信息列表*/
    private UPStationDataListItem[] stationDataList;        // 站点信息列表
    /* 服务器侧地铁站点信息最大版本*/
    private int                   serverSideMaxVer; // 服务器侧地铁站点信息最大版本

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPMetroStationDataSyncResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取服务器侧地铁站点信息最大版本
     * 
     * @return 服务器侧地铁站点信息最大版本
     */
    public int getServerSideMaxVer() {
        // Returns 0, the int default, until setServerSideMaxVer is called.
        return this.serverSideMaxVer;
    }

    /**
     * 获取站点信息列表
     * 
     * @return 站点信息列表
     */
    public UPStationDataListItem[] getStationDataList() {
        // Returns null until setStationDataList runs; the array is returned without copying.
        return this.stationDataList;
    }

    /**
     * 设置服务器侧地铁站点信息最大版本
     * 
     * @param serverSideMaxVer
     *            服务器侧地铁站点信息最大版本
     */
    public void setServerSideMaxVer(int serverSideMaxVer) {
        this.serverSideMaxVer = serverSideMaxVer;
    }

    /**
     * 设置站点信息列表
     * 
     * @param stationDataList
     *            站点信息列表
     */
    public void setStationDataList(UPStationDataListItem[] stationDataList) {
        // Stores the reference unchanged, replacing any earlier list.
        this.stationDataList = stationDataList;
    }
}
