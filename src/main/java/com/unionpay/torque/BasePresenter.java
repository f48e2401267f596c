/*
 * Sends requests through a NetworkManager and turns JSON replies into typed response objects, as
 * the base for presenters. The constructor wires up a data engine, a request queue and a
 * NetworkManager built with this presenter's network and progress callbacks. Every send method
 * then forwards to that manager. Subclasses override handleResult and handleError, switching on
 * the UPID they sent with, and call parseResponse to unwrap the reply envelope, which reports
 * failures back through handleError.
 */
package com.unionpay.torque;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.google.gson.JsonParseException;
import com.unionpay.data.UPDataEngine;
import com.unionpay.download.ProgressListener;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.ErrorMessages;

public abstract class BasePresenter {
	private Context context;
	protected UPDataEngine dataEngine;
	private NetworkManager requestManager;
	private RequestQueue requestQueue;
	
	/**
	 * Field initializers run before the constructor body, so both callbacks already exist when the
	 * constructor hands them to NetworkManager.
	 */
	protected NetworkCallback networkCallback = new BasePresenterCallback(this);
	protected ProgressListener downloadCallback = new BasePresenterProgressListener(this);
	
	public BasePresenter(Context context) {
		this.context = context;
		dataEngine = UPDataEngine.getInstance(this.context);
		requestQueue = RequestQueueFactory.createRequestQueue(this.context);
		requestManager = new NetworkManager(requestQueue, networkCallback, downloadCallback, this.context);
	}
	
	/**
	 * Does nothing by default; subclasses override it to act on a reply, choosing the branch by
	 * the id inside uniqueId.
	 */
	protected void handleResult(UPID uniqueId, String result) {
		
	}
	
	protected void handleError(UPID uniqueId, String errCode, String errDetail) {
		
	}
	
	/**
	 * Parses result as a UPResponse parameterized with type. On success it returns the params, or,
	 * if they are absent, a fresh instance from the no-arg constructor (null if that throws). It
	 * returns null after reporting through handleError in two cases: when the JSON is malformed or
	 * parses to null (code 10003), and when the response is not a success (it then passes the
	 * response's own code and description). A null result has therefore already been reported, and
	 * callers only need to stop.
	 */
	protected final <T extends UPRespParam> T parseResponse(UPID uniqueId, String result, Class<T> type) {
		try {
			UPResponse resp = GsonHolder.getGson().fromJson(result, new ParameterizedTypeImpl(UPResponse.class, type));
			if (resp == null) {
				handleError(uniqueId, "10003", ErrorMessages.getErrorMessage("10003"));
				return null;
			}
			
			if (resp.isSuccess()) {
				T t = (T) resp.getParams(type);
				if (t != null) {
					return t;
				} else {
					try {
						return type.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			} else {
				handleError(uniqueId, resp.getRespCode(), resp.getRespDesc());
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			handleError(uniqueId, "10003", ErrorMessages.getErrorMessage("10003"));
		}
		
		return null;
	}
	
	public final void sendRequest(int id, UPRequest<? extends UPReqParam> request) {
		sendRequest(new UPID(id), request);
	}

	public final void sendRequest(UPID uniqueId, UPRequest<? extends UPReqParam> request) {
		// Requests sent without an explicit mode go out unencrypted.
		sendEncryptedRequest(uniqueId, Encrypt.NONE, request);
	}

	public final void sendEncryptedRequest(UPID uniqueId, Encrypt encrypt,
			UPRequest<? extends UPReqParam> request) {
		// Every request sent this way goes to the configured server URL, whatever its id or
		// encryption.
		String url = AppConfig.serverUrl;
		
		requestManager.sendRequest(uniqueId, url, encrypt, request);
	}

	public final void sendWalletRequest(String requestURL, Encrypt encrypt, UPRequest<? extends UPWalletReqParam> request) {
		// Wallet requests sent without an id all share the fixed id 131, so a subclass cannot tell
		// them apart by id alone.
		sendWalletRequest(new UPID(131), requestURL, encrypt, request);
	}
	
	public final void sendWalletRequest(UPID uniqueId, String requestURL, Encrypt encrypt, UPRequest<? extends UPWalletReqParam> request) {
		// Wallet requests go to the caller's URL as a form request, not to the configured server
		// URL.
		requestManager.sendFormRequest(uniqueId, requestURL, encrypt, request);
	}
	
}
