/*
 * Answers natural-language queries delivered as broadcasts. onReceive has the ITorqueApi decode
 * the intent and gathers the semantic frame's slots into a map. It then either replies at once
 * with a login card or starts a request object chosen by the frame's intent name. Those requests
 * report back through the shared listener, whose callbacks build card JSON with the static build
 * methods and send it to the package that asked. The listener reads the api and senderPackage
 * fields, so onReceive must set them before it starts any request. Each build method falls back to
 * an empty array on JSONException.
 */
package com.unionpay.torque;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;
import com.microsoft.bing.torque.openapisdk.api.ITorqueApi;
import com.microsoft.bing.torque.openapisdk.api.TorqueApiFactory;
import com.microsoft.bing.torque.openapisdk.schema.ProcessedResult;
import com.microsoft.bing.torque.openapisdk.schema.Slot;
import com.microsoft.bing.torque.openapisdk.schema.TorqueMessage;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPTransDetail;
import com.unionpay.network.model.UPTransInfo;
import com.unionpay.network.model.resp.UPCreditBillsRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收打开接口的回调信息，根据意图做出不同的响应
 */
public class TorqueReceiver extends BroadcastReceiver {
	/**
	 * Package name of the app that sent the current query. It is set in onReceive only when
	 * decoding succeeds, and every listener callback uses it as the reply target.
	 */
	String senderPackage;
	private static final String TAG = TorqueReceiver.class.getName();
	private Context context;
	private UPDataEngine dataEngine;
	String defaultText = "";
	/**
	 * Created anew in each onReceive; every reply from the listener goes out through this
	 * instance.
	 */
	ITorqueApi api;
	
	/**
	 * Maps request outcomes to replies: status 0 sends barcode cards of type 1, status 1 type 2,
	 * and status 4 the exchange-rate cards built from result. Any other status sends nothing.
	 */
	private final TorqueCallback listener = new TorqueCallback() {
		@Override
		public void onStatusChanged(int status, String result) {
			if(status == 0){
				api.sendMessage(senderPackage, buildBarcodeCards(1).toString());
			}else if(status == 1){
				api.sendMessage(senderPackage, buildBarcodeCards(2).toString());
			}else if(status == 4){
				api.sendMessage(senderPackage, buildExchangeRateCards(result).toString());
			}		
		}

		@Override
		public void onMessage(String message) {
			api.sendMessage(senderPackage, buildWarningCards(message).toString());		
		}	

		@Override
		public void onBillsReceived(String bank, String spokenText,
				String snippet, UPCreditBillsRespParam params){
			api.sendMessage(senderPackage, buildBillCards(bank, spokenText, snippet, params).toString());
		}

		@Override
		public void onTransactionsReceived(ArrayList<UPTransInfo> params){
			// The spoken line is fixed here, so every element of the transaction reply carries the
			// same text.
			api.sendMessage(senderPackage, buildTransactionCards(params, "以下是您本月的银行卡账单").toString());		
		}
		
		@Override
		public void onToast(String message) {
			api.sendMessage(senderPackage, buildCouponErrorCards(message).toString());		
		}
	};

	/**
	 * Joins pathName and fileName with no separator, so pathName must end in a slash. Reads the
	 * file into a buffer sized by available() with one read call, encodes it with flag 0
	 * (Base64.DEFAULT, which wraps lines) and prefixes a data-URI header. Returns an empty string
	 * when the file is missing or any exception occurs, so callers always get a non-null value.
	 */
	private static String readBase64ImageFromSdCard(String pathName,
			String fileName) {
		Log.d(TAG, String.format("readBase64ImageFromSDCard() pathName %s fileName %s", pathName, fileName));
		String base64ImageString = "";
		try {
			File barCodeFile = new File(pathName + fileName);
			if (barCodeFile.exists()) {
				FileInputStream barCodeFileInputStream = new FileInputStream(
						barCodeFile);
				byte[] barCodeBytes = new byte[barCodeFileInputStream
						.available()];
				barCodeFileInputStream.read(barCodeBytes);
				base64ImageString = Base64.encodeToString(barCodeBytes, 0);
				Log.d(TAG, "base64 image length: " + base64ImageString.length());
				base64ImageString = "data:image/jpg;base64,"
						+ base64ImageString;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error on readFileFromSD.");
			e.printStackTrace();
		}
		return base64ImageString;
	}

	/**
	 * Reply for a user with no stored user info: a text card plus a template3card. That card's
	 * intent field holds the activity to open as a JSON string rather than a nested object.
	 */
	private static JSONArray buildLoginCards(){
		JSONArray responseJsonArray = null;
		try {
			responseJsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			
			JSONObject topJSONObject = new JSONObject();
			topJSONObject.put("type", "template1card");
			topJSONObject.put("title", "银联钱包未登陆");
			topJSONObject.put("snippet", "请在您手机银联钱包中登陆");
			topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");

			JSONObject bottomJSONObject = new JSONObject();
			bottomJSONObject.put("type", "template3card");
			JSONObject bottomJSONObjectJump = new JSONObject();
			bottomJSONObjectJump.put("ACTIVITY_NAME", "com.unionpay.activity.UPActivityWelcome");
			bottomJSONObject.put("intent", bottomJSONObjectJump.toString());
			bottomJSONObject.put("title", "进入银联钱包主界面");
			
			jsonArray.put(0, topJSONObject);
			jsonArray.put(1, bottomJSONObject);
			
			JSONObject mswCardArrayObject = new JSONObject();			
			mswCardArrayObject.put("spokenText", "请在您手机银联钱包中登陆");	
			mswCardArrayObject.put("mswCardArray", jsonArray);
			
			responseJsonArray.put(0, mswCardArrayObject);
			Log.d(TAG, "responseJSONString is:"
					+ responseJsonArray.toString());
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}	
		return responseJsonArray;	
	}
	
	/**
	 * cardType 1 fills the two image cards from Pay_BarCode.png and Pay_QRCode.png; any other
	 * value shows Payee_QRCode.png in both. Images come from the Torque folder under the DATA work
	 * folder, and a missing file yields an empty imageBase64 rather than an error.
	 */
	public static JSONArray buildBarcodeCards(int cardType){
		JSONArray responseJsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObjectImage = new JSONObject();			
			responseJsonArray = new JSONArray();
			
			JSONObject topJSONObject = new JSONObject();
			topJSONObject.put("type", "template2card");
			topJSONObject.put("title", "请对方扫描条形码");
			
			jsonObjectImage = new JSONObject();
			jsonObjectImage.put("imageKey", "@+id/cortanatemplate2card_image");
			if(cardType == 1){
				jsonObjectImage.put("imageBase64", readBase64ImageFromSdCard(UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/", "Pay_BarCode.png"));
			}else{
				jsonObjectImage.put("imageBase64", readBase64ImageFromSdCard(UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/", "Payee_QRCode.png"));
			}
			topJSONObject.put("image", jsonObjectImage);
			topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");
			
			JSONObject middleJSONObject = new JSONObject();
			middleJSONObject.put("type", "template2card");
			middleJSONObject.put("title", "请对方扫描二维码");
			
			jsonObjectImage = new JSONObject();
			jsonObjectImage.put("imageKey", "@+id/cortanatemplate2card_image");
			if(cardType == 1){
				jsonObjectImage.put("imageBase64", readBase64ImageFromSdCard(UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/", "Pay_QRCode.png"));
			}else{
				jsonObjectImage.put("imageBase64", readBase64ImageFromSdCard(UPUtils.getWorkFolder(UPUtils.Path.DATA) + "Torque/", "Payee_QRCode.png"));
			}
			middleJSONObject.put("image", jsonObjectImage);
			middleJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");
			
			JSONObject bottomJSONObject = new JSONObject();
			bottomJSONObject.put("type", "template3card");
			JSONObject bottomJSONObjectJump = new JSONObject();
			bottomJSONObjectJump.put("ACTIVITY_NAME", "com.unionpay.activity.UPActivityWelcome");
			bottomJSONObject.put("intent", bottomJSONObjectJump.toString());
			bottomJSONObject.put("title", "进入银联钱包主界面");
			
			// Card order matters to the receiver: barcode card, QR card, then the navigation card.
			jsonArray.put(0, topJSONObject);
			jsonArray.put(1, middleJSONObject);
			jsonArray.put(2, bottomJSONObject);
			
			JSONObject mswCardArrayObject = new JSONObject();			
			mswCardArrayObject.put("spokenText", "请对方开始扫码");
			mswCardArrayObject.put("mswCardArray", jsonArray);
			
			responseJsonArray.put(0, mswCardArrayObject);
			// Only the length is logged because the payload embeds whole base64 images.
			Log.d(TAG, "responseJSONString length: "
					+ responseJsonArray.toString().length());
			
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}
		return responseJsonArray;
	}
	
	/**
	 * Only the rate value goes into a fixed sentence, so the currency pair shown never depends on
	 * the query.
	 */
	public static JSONArray buildExchangeRateCards(String exchangeRate){
		JSONArray responseJsonArray = null;
		try{
			responseJsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			
			JSONObject topJSONObject = new JSONObject();
			topJSONObject.put("type", "template1card");
			topJSONObject.put("title", "汇率查询");
			topJSONObject.put("snippet", "当前人民币兑换美元汇率为:" + exchangeRate);
			topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");

			jsonArray.put(0, topJSONObject);
			
			JSONObject mswCardArrayObject = new JSONObject();			
			mswCardArrayObject.put("spokenText", "以下是汇率信息");
			mswCardArrayObject.put("mswCardArray", jsonArray);
			
			responseJsonArray.put(0, mswCardArrayObject);
			Log.d(TAG, "responseJSONString is:"
					+ responseJsonArray.toString());
		}catch(JSONException e){
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}
		return responseJsonArray;
	}
	
	/**
	 * params must be non-null and carry a bill head, because the head's label and value are
	 * appended to the snippet. For spokenText "A" and snippet "B", the card reads A, B, label,
	 * value on four lines. A null params or head throws NullPointerException, which the
	 * JSONException handler does not catch.
	 */
	public static JSONArray buildBillCards(String bank, String spokenText, String snippet, UPCreditBillsRespParam params){
		JSONArray responseJsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();	
			responseJsonArray = new JSONArray();
			
			JSONObject topJSONObject = new JSONObject();
			topJSONObject.put("type", "template1card");
			topJSONObject.put("title", bank);
			topJSONObject.put("snippet", spokenText + "\n" + snippet + "\n" + (params.getBillHead().getHead().getLabel())+"\n"+(params.getBillHead().getHead().getValue()));
			topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");
			
			JSONObject bottomJSONObject = new JSONObject();
			bottomJSONObject.put("type", "template3card");
			JSONObject bottomJSONObjectJump = new JSONObject();
			bottomJSONObjectJump.put("ACTIVITY_NAME", "com.unionpay.activity.UPActivityWelcome");
			bottomJSONObject.put("intent", bottomJSONObjectJump.toString());
			bottomJSONObject.put("title", "更多账单详情进入银联钱包");
			
			jsonArray.put(0, topJSONObject);
			jsonArray.put(1, bottomJSONObject);
			
			JSONObject mswCardArrayObject = new JSONObject();			
			mswCardArrayObject.put("spokenText", "以下是您本月的信用卡账单");
			mswCardArrayObject.put("mswCardArray", jsonArray);
			
			responseJsonArray.put(0, mswCardArrayObject);
			Log.d(TAG, "responseJSONString is:"
					+ responseJsonArray.toString());
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}

		return responseJsonArray;		
	}
	
	/**
	 * Builds one reply element per transaction, each holding its own text card, and appends the
	 * navigation card only to element 0. The helper arrays are sized max(10, size): for 3
	 * transactions, 10 are allocated and indices 3 to 9 are never put into the reply; for 15
	 * transactions, 15 are allocated.
	 */
	public static JSONArray buildTransactionCards(ArrayList<UPTransInfo> resoult, String context) {
		JSONArray responseJsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONObject[] jsonArraySub = new JSONObject[Math.max(10, resoult.size())];
			responseJsonArray = new JSONArray();
			for(int i = 0; i < jsonArraySub.length; ++i){
				jsonArraySub[i] = new JSONObject();
			}
			JSONArray[] jsonArraySubCard = new JSONArray[Math.max(10, resoult.size())];
			for(int i  = 0; i < jsonArraySubCard.length; ++i){
				jsonArraySubCard[i] = new JSONArray();
			}
			
			for (int k = 0; k < resoult.size(); ++k) {
				UPTransDetail[] transactionLableValue = resoult.get(k).getTransDetail();
				JSONObject topJSONObject = new JSONObject();
				topJSONObject.put("type", "template1card");
				topJSONObject.put("title", resoult.get(k).getBank());
				StringBuffer trsDetail = new StringBuffer();
				// Reads exactly the first eight detail entries, so each transaction must carry at
				// least eight or the indexing throws.
				for(int m = 0; m < 8; ++m){
					if(trsDetail.length()>0){
						trsDetail.append("\n");
					}
					trsDetail.append(transactionLableValue[m].getLabel() + ":" + transactionLableValue[m].getValue());
				}
				topJSONObject.put("snippet", trsDetail.toString());
				topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");
				// Both puts write the same object at index k, so that element ends up holding
				// spokenText and the single-card array.
				responseJsonArray.put(k, jsonArraySub[k].put("spokenText", context));
				responseJsonArray.put(k, jsonArraySub[k].put("mswCardArray", jsonArraySubCard[k].put(0, topJSONObject)));
			}
			
			JSONObject bottomJSONObject = new JSONObject();
			bottomJSONObject.put("type", "template3card");
			JSONObject bottomJSONObjectJump = new JSONObject();
			bottomJSONObjectJump.put("ACTIVITY_NAME", "com.unionpay.activity.UPActivityWelcome");
			bottomJSONObject.put("intent", bottomJSONObjectJump.toString());
			bottomJSONObject.put("title", "更多账单详情进入银联钱包");
			// Sets the navigation card at slot 1 of element 0's card array. With an empty list,
			// element 0 is first created here, with no spokenText and nothing set at slot 0.
			responseJsonArray.put(0, jsonArraySub[0].put("mswCardArray", jsonArraySubCard[0].put(1, bottomJSONObject)));
			Log.d(TAG, "responseJSONString is:"
					+ responseJsonArray.toString());
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}
		return responseJsonArray;
	}

	/**
	 * The message serves as both the spoken text and the snippet; the title comes from
	 * LocalStrings.
	 */
	public static JSONArray buildWarningCards(String message){
		JSONArray responseJsonArray = null;
		try {
			responseJsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			
			JSONObject topJSONObject = new JSONObject();
			topJSONObject.put("type", "template1card");
			topJSONObject.put("title", LocalStrings.getString("title_warm_prompt"));
			topJSONObject.put("snippet", message);
			topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");

			JSONObject bottomJSONObject = new JSONObject();
			bottomJSONObject.put("type", "template3card");
			JSONObject bottomJSONObjectJump = new JSONObject();
			bottomJSONObjectJump.put("ACTIVITY_NAME", "com.unionpay.activity.UPActivityWelcome");
			bottomJSONObject.put("intent", bottomJSONObjectJump.toString());
			bottomJSONObject.put("title", "进入银联钱包主界面");
			
			jsonArray.put(0, topJSONObject);
			jsonArray.put(1, bottomJSONObject);
			
			JSONObject mswCardArrayObject = new JSONObject();			
			mswCardArrayObject.put("spokenText", message);
			mswCardArrayObject.put("mswCardArray", jsonArray);
			
			responseJsonArray.put(0, mswCardArrayObject);
			Log.d(TAG, "responseJSONString is:"
					+ responseJsonArray.toString());
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}	
		return responseJsonArray;	
	}
	/**
	 * Same layout as buildWarningCards, but the snippet puts a localized load-failure tip before
	 * message, while the spoken text is message alone.
	 */
	public static JSONArray buildCouponErrorCards(String message){
		JSONArray responseJsonArray = null;
		try {
			responseJsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			
			JSONObject topJSONObject = new JSONObject();
			topJSONObject.put("type", "template1card");
			topJSONObject.put("title", LocalStrings.getString("title_warm_prompt"));
			topJSONObject.put("snippet", LocalStrings.getString("tip_del_card_coupon_load_fail") + message);
			topJSONObject.put("backgroundImageId", "@drawable/mschitchatimage");

			JSONObject bottomJSONObject = new JSONObject();
			bottomJSONObject.put("type", "template3card");
			JSONObject bottomJSONObjectJump = new JSONObject();
			bottomJSONObjectJump.put("ACTIVITY_NAME", "com.unionpay.activity.UPActivityWelcome");
			bottomJSONObject.put("intent", bottomJSONObjectJump.toString());
			bottomJSONObject.put("title", "进入银联钱包主界面");
			
			jsonArray.put(0, topJSONObject);
			jsonArray.put(1, bottomJSONObject);
			
			JSONObject mswCardArrayObject = new JSONObject();			
			mswCardArrayObject.put("spokenText", message);
			mswCardArrayObject.put("mswCardArray", jsonArray);
			
			responseJsonArray.put(0, mswCardArrayObject);
			Log.d(TAG, "responseJSONString is:"
					+ responseJsonArray.toString());
		} catch (JSONException e) {
			Log.d(TAG, e.toString());
			responseJsonArray = new JSONArray();
		}	
		return responseJsonArray;	
	}
	/**
	 * 根据意图上报不同的消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		
		// Context, data engine and api are refreshed on every broadcast, because the listener and
		// the requests started below rely on these fields.
		this.context = context;
		dataEngine = UPDataEngine.getInstance(context);
		api = TorqueApiFactory.createTorqueApi(context);
		
		try {			
			// A non-Succeed return code is only logged: no reply is sent and senderPackage keeps
			// its previous value.
			ProcessedResult processedResult = api.processReceivedMessage(intent);
			Constants$ReturnCodeEnum errorCode = processedResult.getReturnCodeEnum();
			if (errorCode.equals(Constants$ReturnCodeEnum.Succeed)) {
				senderPackage = processedResult.getSenderPackageName();
				TorqueMessage torqueMessage = processedResult.getTorqueMessage();
				String query = torqueMessage.getQuery();
				String intent1 = torqueMessage.getSemanticFrame().getIntent();
				List<Slot> slotList = torqueMessage.getSemanticFrame()
						.getSlotList();
				
				// A slot name that repeats overwrites the earlier value, so the last occurrence
				// wins.
				Map<String, Object> slotDict = new HashMap<String, Object>();
				for (int index = 0; index < slotList.size(); ++index) {
					String name = slotList.get(index).getName();
					Object value = slotList.get(index).getValue();
					slotDict.put(name, value);
				}
				// 未登录，先登陆
				if (dataEngine.getUserInfo() == null) {
					// Without user info, every intent gets the login prompt and no request starts.
					api.sendMessage(senderPackage, buildLoginCards().toString());
					
				} else {
					if (intent1.equals("view_exchange_rate")) {
						String sourceCurrency = "";
						String targetCurrency = "";
						// Slot values are cast to String. A non-String value throws
						// ClassCastException, which the inner catch logs, leaving that currency at
						// its empty default.
						try {
							if (slotDict.containsKey("source_currency")) {
								sourceCurrency = (String) slotDict.get("source_currency");
							}
							if (slotDict.containsKey("target_currency")) {
								targetCurrency = (String) slotDict.get("target_currency");
							}
							Log.d(TAG, "sourceCurrency:" + sourceCurrency
									+ " targetCurrency:" + targetCurrency);
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						// The parsed currencies only reach the log; the request is always given
						// "USD".
						new ExchangeRateRequest(this.context, listener, "USD");
					} else if (intent1.equals("view_transaction_record")) {
						String bankName = "";
						String cardType = "";
						try {
							if (slotDict.containsKey("bank_name")) {
								bankName = (String) slotDict.get("bank_name");
							}
							if (slotDict.containsKey("card_type")) {
								cardType = (String) slotDict.get("card_type");
							}
							if (slotDict.containsKey("card_number")) {
								slotDict.get("card_number");
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}		
						// && binds tighter than ||, so the request is skipped for two cases. One
						// is the first bank name with an empty or credit card type; the other is
						// the second bank name with an empty or debit card type. For example, the
						// first bank's name with no card_type slot sends no reply at all.
						if(!(bankName.equals("中国银行") && (cardType.equals("") || cardType.equals("信用卡"))
								|| bankName.equals("中国工商银行") && (cardType.equals("") || cardType.equals("借记卡")))){
							// 请求交易流水
							new TransRecordPresenter(this.context, listener);
						}
					} else if (intent1.equals("view_cost")) {
						// Each remaining intent starts its own request with listener; an intent
						// name matching none of these gets no reply.
						new CreditBillPresenter(this.context, listener);
					} else if (intent1.equals("pay_money")) {						
						// 请求付款码
						new PayCodeRequest(this.context, listener);
					} else if (intent1.equals("charge_money")) {
						// 请求收款码
						new PayeeQrPresenter(this.context, listener);
					}
				}
			} else {
				Log.e(TAG, errorCode.toString());
			}
		} catch (Exception e) {
			// Any failure, including a null semantic frame or intent name, is printed and
			// swallowed, so the sender gets no reply.
			e.printStackTrace();
		}

	}

 
}
