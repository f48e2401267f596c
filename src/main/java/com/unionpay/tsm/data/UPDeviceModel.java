/*
 * Serializable pairing of a handset producer with an array of model names, both set and read
 * directly.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

public class UPDeviceModel implements Serializable {
    private static final long serialVersionUID = -2682206034410039594L;
    
    private String[] models;
    private String producer;  // 支持的手机品牌
    

    public String[] getModels() {
        return this.models;
    }
    
    public String getProducer() {
        return this.producer;
    }

    /**
     * Keeps the caller's array reference itself, so later changes to that array show through
     * getModels.
     */
    public void setModels(String[] models) {
        this.models = models;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

}
