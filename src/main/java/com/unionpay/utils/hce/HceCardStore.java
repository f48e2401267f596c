/*
 * Keeps a local cache of the user's cloud card records. refresh sends a card-list request,
 * onResult writes each returned record as JSON into preference store 4, and the static lookups
 * read store 4, or store 5 to map a PAN to a card id. Keys are the SHA-1 hex of the card token, or
 * the raw token when hashing gives an empty string, so a lookup matches only when it hashes the
 * same id. The singleton owns one NetworkManager, which is rebuilt when the application context
 * changes.
 */
package com.unionpay.utils.hce;

import android.content.Context;
import android.text.TextUtils;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.base.UPApplication;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPHceCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPHceCardListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPHceCardListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.UpPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Card records live in preference store 4 keyed by SHA-1 hex of the card id; store 5 maps card ids
 * to SHA-1 hex of the PAN. refresh() fills store 4 from the wallet server.
 */
public final class HceCardStore implements NetworkCallback {
	private static HceCardStore instance;
	private Context context;
	private NetworkManager network;

	private HceCardStore() {
	}

	/**
	 * Asks the wallet server (cloudCard.list) for the records of the user's cloud cards; its answer
	 * replaces store 4.
	 */
	public static void refresh() {
		// The store itself is the network callback, so the answer arrives in onResult under
		// request id 42.
		HceCardStore store = getInstance();
		Context context = UPApplication.getInstance();
		if (store.context != context) {
			store.context = context;
			store.network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), store, null, context);
		}
		store.network.sendRequest(new UPID(42), AppConfig.serverUrl, Encrypt.NONE, new UPRequest<UPHceCardListReqParam>(
				"cloudCard.list", new UPHceCardListReqParam(HceWalletManager.getInstance().getUserId())));
	}

	@Override
	public void onResult(UPID upid, String response) {
		// Store 4 is cleared only when a card list arrives. When parsing yields null or no list,
		// the old records stay, while an empty list removes them all.
		UPHceCardListRespParam resp = network.parseResponse(upid, response, UPHceCardListRespParam.class);
		if (resp != null && resp.getCards() != null) {
			UpPreferences.clear(context, 4);
			for (UPHceCardInfo info : resp.getCards()) {
				String sha1Hex = HashUtils.sha1Hex(info.getToken());
				UpPreferences.putString(context, TextUtils.isEmpty(sha1Hex) ? info.getToken() : sha1Hex,
						GsonHolder.getGson().toJson(info), 4);
			}
		}
	}

	/**
	 * Errors leave the cache untouched.
	 */
	@Override
	public void onError(UPID upid, String errCode, String errMsg) {
	}

	/**
	 * Returns the parsed record for the id, or null for a null id or for a record that fails to
	 * parse.
	 */
	public static UPHceCardInfo getCardInfo(Context context,
			String tokenCardId) {
		UPHceCardInfo cardInfo;
		if (tokenCardId != null) {
			String sha1Hex = HashUtils.sha1Hex(tokenCardId);
			String json = UpPreferences.getString2(context, TextUtils
					.isEmpty(sha1Hex) ? tokenCardId : sha1Hex, 4);
			try {
				cardInfo = (UPHceCardInfo) GsonHolder
						.getGson().fromJson(json, UPHceCardInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			cardInfo = null;
		}

		return cardInfo;
	}

	public static HceCardStore getInstance() {
		if (instance == null) {
			instance = new HceCardStore();
		}
		return instance;
	}

	/**
	 * Returns true only when every card's hashed id is a key in store 4, which also holds for an
	 * empty list. A missing card or any exception gives false.
	 */
	public static boolean areAllCardsAbsent(Context context,
			List<CPSPaymentCard> list) {
		boolean rtn = false;

		try {
			Map<String, ?> all = UpPreferences
					.getAll2(context, 4);

			Iterator<CPSPaymentCard> iterator = list.iterator();
			while (iterator.hasNext()) {
				CPSPaymentCard card = iterator.next();

				String sha1Hex = HashUtils.sha1Hex(card.getCardId());
				if (!all.containsKey(!TextUtils.isEmpty(sha1Hex) ? sha1Hex
						: card.getCardId())) {
					return false;
				}
			}

			rtn = true;
		} catch (Exception e) {
			rtn = false;
		}

		return rtn;
	}

	/**
	 * Parses every value in store 4 and skips entries that fail to cast or to parse as card JSON.
	 */
	private static UPHceCardInfo[] getAllCardInfos(Context context) {
		Map<String, ?> all = UpPreferences
				.getAll2(context, 4);
		List<UPHceCardInfo> list = new ArrayList<UPHceCardInfo>();
		Set<String> keySet = all.keySet();
		for (String key : keySet) {
			try {
				list.add((UPHceCardInfo) GsonHolder
						.getGson().fromJson((String) all.get(key),
								UPHceCardInfo.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (UPHceCardInfo[]) list
				.toArray(new UPHceCardInfo[list.size()]);
	}

	public static boolean containsCard(Context context,
			String tokenCardId) {
		boolean contain = false;
		// Any exception counts as absent.
		try {
			Map<String, ?> all = UpPreferences
					.getAll2(context, 4);
			String sha1Hex = HashUtils.sha1Hex(tokenCardId);
			contain = all.containsKey(!TextUtils.isEmpty(sha1Hex) ? sha1Hex
					: tokenCardId);
		} catch (Exception e) {
		}
		return contain;
	}

	/**
	 * Records hold a hashed PAN, so the SHA-1 hex of pan is compared case-sensitively with each
	 * stored value.
	 */
	public static boolean hasPan(Context context, String pan) {
		boolean has = false;
		UPHceCardInfo[] allCardInfos = getAllCardInfos(context);
		String sha1Hex = HashUtils.sha1Hex(pan);
		for (UPHceCardInfo info : allCardInfos) {
			String pan1 = info.getPan();
			if (pan1.equals(sha1Hex)) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Store 5 maps card ids to PAN hashes. The method returns the first key, in map iteration
	 * order, whose value equals the hash, or null if none does.
	 */
	public static String getCardIdByPan(Context context, String pan) {
		String cid = null;
		String sha1Hex = HashUtils.sha1Hex(pan);
		Map<String, ?> all = UpPreferences
				.getAll2(context, 5);
		Iterator<String> iterator = all.keySet().iterator();
		while (iterator.hasNext()) {
			String tcid = iterator.next();
			try {
				String pan1 = (String) all.get(tcid);
				if (pan1.equals(sha1Hex)) {
					cid = tcid;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cid;
	}
}
