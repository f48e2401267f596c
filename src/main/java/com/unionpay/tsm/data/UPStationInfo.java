/*
 * Serializable result of a station data query: the server's highest station data version and the
 * array of station entries.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

public class UPStationInfo implements Serializable {

    private static final long serialVersionUID = 6555446820251320047L;
    
    /**
     * This int defaults to 0 until setServerSideMaxVer runs.
     */
    private int serverSideMaxVer;
    /**
     * The array reference is stored and returned as given, and stays null until setStationDataList
     * is called.
     */
    private UPStationDataListItem[] stationDataList; 

    /**
     *  serverSideMaxVer： 站点信息最大版本。<br />
     *  返回给客户端本地储存的版本。
     */
    public int getServerSideMaxVer() {
        return this.serverSideMaxVer;
    }

    /**
     *  stationDataList： 站点信息集合。
     */
    public UPStationDataListItem[] getStationDataList() {
        return this.stationDataList;
    }
    
    public void setServerSideMaxVer(int serverSideMaxVer) {
        this.serverSideMaxVer = serverSideMaxVer;
    }

    public void setStationDataList(
            UPStationDataListItem[] stationDataList) {
        this.stationDataList = stationDataList;
    }
    
}
