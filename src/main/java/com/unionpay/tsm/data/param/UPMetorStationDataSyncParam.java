/*
 * Holds the client's highest known version number for syncing station data. Because it is an int,
 * it reads 0 until setClientSideMaxVer is called.
 */
package com.unionpay.tsm.data.param;

public class UPMetorStationDataSyncParam {

    private  int clientSideMaxVer;

    public UPMetorStationDataSyncParam() {

    }

    /**
     * 获取客户端最新版本号
     * @return clientSideMaxVer
     */
    public int getClientSideMaxVer() {
        return clientSideMaxVer;
    }

    /**
     * 设置客户端最新版本号
     * @param clientSideMaxVer
     */
    public void setClientSideMaxVer(int clientSideMaxVer) {
        this.clientSideMaxVer = clientSideMaxVer;
    }
}
