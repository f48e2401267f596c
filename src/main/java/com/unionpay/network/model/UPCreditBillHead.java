/*
 * Groups one credit-card bill header entry with a list of detail entries, both UPCreditBillInfo
 * label/value pairs, for a transaction detail page. It only stores data and does no conversion.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 信用卡-交易记录详情页查询头部信息类
 */
public class UPCreditBillHead implements Serializable {

    private static final long serialVersionUID = -2581234052056334169L;

    @Option(true)
    private UPCreditBillInfo head;

    @Option(true)
    private ArrayList<UPCreditBillInfo> detail;

    public ArrayList<UPCreditBillInfo> getDetail() {
        return detail;
    }

    public UPCreditBillInfo getHead() {
        return head;
    }

    public void setDetail(ArrayList<UPCreditBillInfo> detail) {
        this.detail = detail;
    }

    public void setHead(UPCreditBillInfo head) {
        this.head = head;
    }

}
