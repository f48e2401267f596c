/*
 * Loads the user's bound cards, picks the first eligible credit card and requests its RMB bill,
 * reporting the outcome through TorqueCallback. The constructor sends the card-list request under
 * id 25. Its reply selects cards and triggers a VID-encrypted bill request under id 109, tagged
 * with requestSeq and the bill type. Replies and errors for 109 are acted on only when the tag's
 * sequence matches requestSeq. The bank name, secret pan and card type name are cached when the
 * card is chosen and passed along with the bill.
 */
package com.unionpay.torque;

import android.content.Context;

import com.unionpay.activity.card.UPActivityCreditBillList;
import com.unionpay.activity.mine.UPActivityMyBillList;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCreditBillInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPCreditBillsReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardDetailRespParam;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPCreditBillsRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.UPCreditListLayout;

import java.util.ArrayList;

public final class CreditBillPresenter extends BasePresenter {
	private Context context2;
	private TorqueCallback callback;
	private UPCreditListLayout rmbListLayout;
	private UPCreditListLayout wbListLayout;
	private UPCreditBillsReqParam billsRequest;
	
	public UPActivityCreditBillList.UPCreditBillRequestType billRequestType = null;
	
	private ArrayList<UPCardInfo> cards = new ArrayList<UPCardInfo>();
	/**
	 * Stamped into each bill request's tag; a reply or error for id 109 is handled only if its
	 * tag's requestId equals this value.
	 */
	private int requestSeq = 0;
	
	private String bankName;
	private String secretPan;
	private String cardTypeName;
	
	public CreditBillPresenter(Context context2, TorqueCallback callback) {
		super(context2);
		this.context2 = context2;
		this.callback = callback;
		
		// Starts the flow as soon as the presenter is built; the reply arrives in handleResult
		// under id 25.
		sendRequest(25, new UPRequest("card.list", new UPCardListReqParam()));
	}

	@Override
	protected final void handleResult(UPID uniqueId, String result) {
		super.handleResult(uniqueId, result);
		
		switch (uniqueId.getID()) {
		case 25: {
			// A null here has already been reported by parseResponse, so this branch simply does
			// nothing further.
			UPCardListRespParam resp = parseResponse(uniqueId, result, UPCardListRespParam.class);
			if (resp != null) {
				UPCardInfo[] cardList2 = resp.getCardList();
				// A null card list gives the certification message, while a list with no eligible
				// cards gives the no-bound-credit-card message.
				if (cardList2 != null) {
					// Only credit cards with product ID "-1" are used
					for (UPCardInfo cardInfo : cardList2) {
						if (cardInfo.suplyCredit() && "-1".equals(cardInfo.getCardProductID())) {
							cards.add(cardInfo);
						}
					}

					// Only the first eligible card is billed; for example, with five cards of
					// which the second and fourth qualify, the second is chosen.
					if (cards.isEmpty()) {
						callback.onMessage(LocalStrings.getString("text_torque_nobindcreditcard"));
					} else {
						billsRequest = new UPCreditBillsReqParam();
						billsRequest.setPan(cards.get(0).getPan());
						
						// Cached so that onBillsReceived can say which card the bill belongs to.
						bankName = cards.get(0).getBankName();
						secretPan = cards.get(0).getSecretPan();
						cardTypeName = cards.get(0).getCardTypeName();
						
						// The first bill request is always RMB, and billRequestType records that
						// so the error path can compare a failed request's type against it.
						billRequestType = UPActivityCreditBillList.UPCreditBillRequestType.RMB;
						billsRequest.setOption(billRequestType);
						billsRequest.setFlag(false);
						billsRequest.setTranRecordInfo(null);
						
						UPRequest request = new UPRequest<UPCreditBillsReqParam>("creditBill.detail", billsRequest);
						// The tag carries the sequence number and the requested type, so the reply
						// can be matched to this request and its type recovered.
						UPID uniqueID = new UPID(109, new BillRequestTag(this, requestSeq, billsRequest.getOption()));
						
						sendEncryptedRequest(uniqueID, UPNetworkRequest.Encrypt.VID, request);
					}
				} else {
					callback.onMessage(LocalStrings.getString("text_torque_certification"));
				}
			}
		}
		break;
		case 34: {
			UPCardDetailRespParam resp = parseResponse(uniqueId, result, UPCardDetailRespParam.class);
			
			if (resp != null) {
				
			} else {
				
			}	
		}
		break;
		case 109: {
			// The cast holds because every id-109 request in this class is sent with a
			// BillRequestTag.
			BillRequestTag requestTag = (BillRequestTag) uniqueId.getData();
			// Replies from an older sequence are dropped without being parsed.
			if (requestTag.requestId == requestSeq) {
				UPCreditBillsRespParam resp = parseResponse(uniqueId, result, UPCreditBillsRespParam.class);
				
				if (resp != null) {
					UPActivityCreditBillList.UPCreditBillRequestType type = requestTag.getRequestType();
					
					UPLog.d("onBillSuccess ", "hasMore: " + resp.getHasMore() + 
							" /n hasWb: " + resp.getHasWB() + 
							" /n bilType: " + resp.getBillType() + 
							resp.getYear() + resp.getMonth() + 
							resp.getBillHead().getHead().getLabel() + 
							resp.getBillHead().getHead().getValue() + 
							((UPCreditBillInfo) resp.getAccountInfo().get(0)).getLabel() + 
							((UPCreditBillInfo) resp.getAccountInfo().get(0)).getValue());
					
					callback.onBillsReceived(bankName, secretPan, cardTypeName, resp);
				}
			}
		}
		break;
		default:
			break;
		}
	}
	
	@Override
	protected final void handleError(UPID uniqueId, String errCode, String errDetail) {
		super.handleError(uniqueId, errCode, errDetail);
		
		// Every error is shown as a toast first, whatever its id, before any id-specific handling.
		callback.onToast(errDetail);
		
		switch (uniqueId.getID()) {
		case 109: {
			BillRequestTag requestTag = (BillRequestTag) uniqueId.getData();
			if (requestTag.requestId == requestSeq) {
				// RMB maps to rmbListLayout, and any other type maps to wbListLayout.
				UPCreditListLayout listLayout = 
					(requestTag.getRequestType() == UPActivityCreditBillList.UPCreditBillRequestType.RMB ? rmbListLayout : wbListLayout);
				// With no layout attached for that type there is nothing to update.
				if (listLayout == null) {
					break;
				}
				listLayout.setRequestStatus(UPActivityMyBillList.RequestStatus.STATUS_FAIL);
				
				// A layout that already holds items keeps them and only turns off hasMore, so no
				// further load is offered after the failure.
				if (listLayout.isEmpty()) {
					if (requestTag.getRequestType() == billRequestType) {
						
					}
				} else {
					listLayout.setHasMore(false);
				}
			}
		}
		break;
		default:
			break;
		}
	}
	
}
