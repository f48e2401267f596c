package com.unionpay.data;

import java.io.Serializable;

/**
 * 卡片状态, 随 UPAppCard 一起序列化
 */
public class UPCardStatus implements Serializable {

	/**
	 * This stays fixed so that serialized UPAppCard objects still read back after compatible
	 * changes to this class.
	 */
	private static final long serialVersionUID = 1L;
}
