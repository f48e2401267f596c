package com.unionpay.tsm.data.param;

/**
 * Parameter holder for a recharge; the amount is a string, so its format is not checked here.
 */
public class UPRechargeParam {

	/**
	 * Held as text; nothing in this class converts it to a number or checks its range.
	 */
	private String amount;
	private String appAid;
	private String merID;
	/**
	 * The PIN and the signature are stored as plain strings exactly as given.
	 */
	private String pin;
	private String sign;
	private String spID;

    /**
     * 充值金额
     * @return  the  amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * 应用AID
     * @return  the  appAid
     */
    public String getAppAid() {
        return appAid;
    }

    /**
     * 商户号
     * @return  the  merID
     */
    public String getMerID() {
        return merID;
    }

    /**
     * 密码
     * @return  the  pin
     */
	public String getPin() {
		return pin;
	}

    /**
     * 充值交易所需的签名字段
     * @return  the  sign
     */
    public String getSign() {
		return sign;
	}

    /**
     * 服务提供者ID
     * @return  the  spID
     */
    public String getSpID() {
		return spID;
	}

    /**
     * 充值金额
     * @param  amount
     */
    public void setAmount(String amount) {
		this.amount = amount;
	}

    /**
     * 应用AID
     * @param appAid
     */
    public void setAppAid(String appAid) {
		this.appAid = appAid;
	}

    /**
     * 商户号
     * @param merID
     */
    public void setMerID(String merID) {
		this.merID = merID;
	}

    /**
     * 密码
     * @param  pin
     */
	public void setPin(String pin) {
		this.pin = pin;
	}

    /**
     * 充值交易所需的签名字段
     * @param  sign
     */
    public void setSign(String sign) {
		this.sign = sign;
	}

    /**
     * 服务提供者ID
     * @param  spID
     */
    public void setSpID(String spID) {
		this.spID = spID;
	}
}
