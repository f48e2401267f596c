/*
 * Pairs an integer identifier with an optional attached object; toString prints both, e.g. new
 * UPID(5) gives "{ID:5, data:null}".
 */
package com.unionpay.network.model;

public class UPID {

    private int mID;
    private Object mAdditionalData = null;

    public UPID(int id) {
        this.mID = id;
    }

    public UPID(int id, Object data) {
        this.mID = id;
        this.mAdditionalData = data;
    }

    public Object getData() {
        return mAdditionalData;
    }

    public int getID() {
        return mID;
    }

    public void setData(Object mAdditionalData) {
        this.mAdditionalData = mAdditionalData;
    }

    @Override
    public String toString() {
        return "{ID:" + mID + ", data:" + mAdditionalData + "}";
    }
}
