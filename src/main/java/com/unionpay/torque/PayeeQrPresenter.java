/*
 * Builds and saves a payee QR code from two chained server calls. The constructor sends request 93
 * for the user's name. handleResult stores that name and only then sends request 25 for the card
 * list. From the list it keeps the transfer-capable cards and encodes the first card's number and
 * the name, both encrypted, into a JSON scan result. It renders that JSON as a QR image, writes it
 * to a PNG file and reports status 1 through the callback. Any request error is shown as a toast.
 */
package com.unionpay.torque;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unionpay.R;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPScanPayee;
import com.unionpay.network.model.UPScanResult;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPGetUserNameRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.SelectorItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PayeeQrPresenter extends BasePresenter {
	private Context context3;
	private TorqueCallback callback;
	
	/**
	 * Collects the transfer-capable cards from the card-list response. It is never cleared in this
	 * class.
	 */
	private ArrayList<UPCardInfo> cards = new ArrayList<UPCardInfo>();
	private String payeeName;
	
	/**
	 * Holds the scaled logo between decoding and rendering; after each render it is recycled and
	 * reset to null.
	 */
	private Bitmap qrLogo;
	
	public PayeeQrPresenter(Context context3, TorqueCallback callback) {
		super(context3);
		this.context3 = context3;
		this.callback = callback;

		// Request ID 93 starts the chain; handleResult switches on the same ID to find the
		// matching response.
		sendRequest(93, new UPRequest<UPReqParam>("user.getName", new UPReqParam()));
	}

	@Override
	protected final void handleResult(UPID uniqueId, String result) {
		super.handleResult(uniqueId, result);
		
		switch (uniqueId.getID()) {
		case 93: {
			do {
				UPGetUserNameRespParam resp = parseResponse(uniqueId, result, UPGetUserNameRespParam.class);
				if (resp != null) {
					// The name is stored before the card list is requested because the QR payload
					// built in case 25 reads it.
					payeeName = resp.getName();
					
					sendRequest(25, new UPRequest("card.list", new UPCardListReqParam()));
				}
			} while (false);
		}
		break;
		case 25: {
			UPCardListRespParam resp = parseResponse(uniqueId, result, UPCardListRespParam.class);
			if (resp != null) {
				UPCardInfo[] cardList2 = resp.getCardList();
				if (cardList2 != null) {
					for (UPCardInfo cardInfo : cardList2) {
						// Only cards whose suplyTransfer() returns true are kept; if none are, the
						// user gets a message and no QR is made.
						if (cardInfo.suplyTransfer()) {
							cards.add(cardInfo);
						}
					}

					if (cards.isEmpty()) {
						callback.onMessage(LocalStrings.getString("text_torque_binding"));
					} else {
						SelectorItem[] cardList = new SelectorItem[cards.size()];
						String CON_COUNT = LocalStrings.getString("mobile_contact_name_lable");
						for (int i = 0; i < cardList.length; ++i) {
							SelectorItem item = new SelectorItem();
							UPCardInfo cardInfo = cards.get(i);
							item.value = cardInfo.getPan();
							// The label is the bank name plus the last four PAN digits inserted
							// into the format string; a PAN ending in 1234 passes "1234". The
							// substring needs a PAN of at least four characters.
							item.leftText = (cardInfo.getBankName() + String.format(CON_COUNT, item.value.substring(item.value.length() - 4, item.value.length())));
							item.checkedRadioResId = R.drawable.checked_icon_down;
							item.normalRadioResId = R.drawable.checked_icon_up;
							item.description = dataEngine.getIconFullUrl(cardInfo.getBankIconUrl());
							cardList[i] = item;
						}

						// Only the first kept card goes into the QR payload.
						String formatedPan = IJniInterface.encryptDataWithKey(cards.get(0).getPan(), "");
						String formatedName = IJniInterface.encryptDataWithKey(payeeName, "");
						UPScanPayee payee = new UPScanPayee(formatedPan, formatedName);
						UPScanResult scanResult = new UPScanResult();
						scanResult.setPayee(payee);
						
						String qrjson = GsonHolder.getGson().toJson(scanResult);
						// The QR is half the screen width: a 1080-pixel screen gives 540, and the
						// logo is 540 / 6 = 90.
						int qr_size = (DeviceInfo.getScreenWidth() >> 1);
						Bitmap qrImageBitmap = null;
						
						if (qrLogo == null) {
							int logo_size = qr_size / 6;
							Bitmap image = BitmapFactory.decodeResource(context3.getResources(), R.drawable.qr_code);
							qrLogo = UPUtils.getScaledBitmap(image, logo_size, logo_size);
						}
								
						qrImageBitmap = UPUtils.createQRImage(qrjson, qr_size, qr_size, qrLogo, false);
						// Save the payee QR code as a PNG file
						String flod = UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/";
						String name = "Payee_QRCode";
						File file1 = new File(flod);

						if (!file1.exists()) {
							file1.mkdirs();
						}
						try {
							try {
								// The fixed file name means each run overwrites the previous PNG.
								File file = new File(flod + name + ".png");
								file.createNewFile();
								FileOutputStream out;

								out = new FileOutputStream(file);
								qrImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
								out.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} catch (IOException e) {
							e.printStackTrace();
						} 
						// Status 1 is sent even when writing the file failed, because the
						// exceptions above are only printed.
						callback.onStatusChanged(1, "");
						
						if (qrLogo != null && !qrLogo.isRecycled()) {
							qrLogo.recycle();
							qrLogo = null;
						}	
					}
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
		
		// Every failed request is shown as a toast before any per-ID handling.
		callback.onToast(errDetail);
		
		switch (uniqueId.getID()) {
		case 25: {
			
		}
		break;
		
		default:
			break;
		}
	}
	
	
}
