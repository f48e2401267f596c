/*
 * Declares no fields beyond those inherited from UPReqParam.
 */
package com.unionpay.network.model.req;

public class UPCardListReqParam extends UPReqParam
{
	private static final long serialVersionUID = -3468414157628901502L;
}
