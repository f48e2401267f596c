/*
 * Pairs a stored response string with a text ID; the int passed to the constructor becomes its
 * decimal string, so 7 becomes "7".
 */
package com.unionpay.data;

public class UPOfflineResp implements Identifiable {
    private String respId;
    private String resp;

    public UPOfflineResp(int id, String resp) {
        this.respId = String.valueOf(id);
        this.resp = resp;
    }

    @Override
    public String getID() {
        return this.respId;
    }

    public String getResp() {
        return this.resp;
    }

    @Override
    public void setID(String id) {
        this.respId = id;
    }
}
