/*
 * Serializable pair of strings for a bound card: its card type and a card number, held in
 * transferOutPan. Both fields stay null until set, and the setters overwrite them without checks.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供了绑定银行卡账号信息的获取方法
 * 
 *
 */
public class UPBindCardInfo implements Serializable {
    private static final long serialVersionUID = 4168791143731543104L;

    private String cardType; // 冲正卡类型
    /**
     * The number is stored in full as given, and the getter returns that same full string.
     */
    private String transferOutPan; // 冲正卡卡号

    /**
     * 获取冲正卡类型
     * 
     * @return 返回冲正卡类型
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * 获取冲正卡卡号
     * 
     * @return 返回冲正卡卡号
     */
    public String getTransferOutPan() {
        return transferOutPan;
    }
    
    /**
     * 设置冲正卡类型
     * @param cardType
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * 设置冲正卡卡号
     * @param transferOutPan
     */
    public void setTransferOutPan(String transferOutPan) {
        this.transferOutPan = transferOutPan;
    }

}
