/*
 * Holds the tranRecordInfo block of a credit-card transaction detail: value date, purchase time
 * and date, transaction number and tranTp, each stored as an unparsed string. Field names double
 * as JSON keys, since no @SerializedName is given. It does no conversion.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;

import java.io.Serializable;

/**
 * 信用卡-交易记录详情页查询头部tranRecordInfo中
 */
public class UPCreditTransRecordInfo implements Serializable {

    private static final long serialVersionUID = -2983681983058649835L;

    @Option(true)
    private String valDate;

    @Option(true)
    private String purTime;

    @Option(true)
    private String purDate;

    @Option(true)
    private String tranNo;

    @Option(true)
    private String tranTp;

    public String getPurDate() {
        return purDate;
    }

    public String getPurTime() {
        return purTime;
    }

    public String getTranNo() {
        return tranNo;
    }

    public String getTranTp() {
        return tranTp;
    }

    public String getValDate() {
        return valDate;
    }

    public void setPurDate(String purDate) {
        this.purDate = purDate;
    }

    public void setPurTime(String purTime) {
        this.purTime = purTime;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public void setTranTp(String tranTp) {
        this.tranTp = tranTp;
    }

    public void setValDate(String valDate) {
        this.valDate = valDate;
    }

}
