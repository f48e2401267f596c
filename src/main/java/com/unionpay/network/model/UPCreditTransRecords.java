package com.unionpay.network.model;

import com.google.gson.annotations.Option;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one credit-card transaction record: amount, value date, title and installment flag, plus a
 * head entry, detail entries and a UPCreditTransRecordInfo block. All values are plain strings or
 * nested models taken from JSON by field name. getInstallFlagStatus turns the installment flag
 * into a boolean.
 */
public class UPCreditTransRecords implements Serializable {

    private static final long serialVersionUID = -2983681983058649835L;

    @Option(true)
    private String amt;

    @Option(true)
    private String valDate;

    @Option(true)
    private String title;

    @Option(true)
    private String installFlag;

    /**
     * Installment flag codes, compared as strings.
     */
    private static final String FLAG_Y = "1";

    private static final String FLAG_N = "0";

    @Option(true)
    private UPCreditBillInfo head;

    @Option(true)
    private ArrayList<UPCreditBillInfo> detail;

    @Option(true)
    private UPCreditTransRecordInfo tranRecordInfo;

    public UPCreditTransRecords() {
    }

    public String getAmt() {
        return amt;
    }

    public ArrayList<UPCreditBillInfo> getDetail() {
        return detail;
    }

    public UPCreditBillInfo getHead() {
        return head;
    }

    public String getInstallFlag() {
        return installFlag;
    }

    /**
     * True only when installFlag equals "1"; null, "0" or any other value gives false.
     */
    public boolean getInstallFlagStatus() {
        return FLAG_Y.equals(installFlag);
    }

    public String getTitle() {
        return title;
    }

    public UPCreditTransRecordInfo getTranRecordInfo() {
        return tranRecordInfo;
    }

    public String getValDate() {
        return valDate;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setDetail(ArrayList<UPCreditBillInfo> detail) {
        this.detail = detail;
    }

    public void setHead(UPCreditBillInfo head) {
        this.head = head;
    }

    public void setInstallFlag(String installFlag) {
        this.installFlag = installFlag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranRecordInfo(UPCreditTransRecordInfo tranRecordInfo) {
        this.tranRecordInfo = tranRecordInfo;
    }

    public void setValDate(String valDate) {
        this.valDate = valDate;
    }

}
