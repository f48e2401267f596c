/*
 * Base for the IC card pages. onCreate finishes the page when the data manager holds no card info,
 * unless a subclass overrides shouldFinishOnNoCard; otherwise it builds a card helper.
 * onPostCreate then starts the card read. Once the read is ready, subclasses send card commands in
 * onCardReady and handle replies in onCardResult, matched by function number.
 */
package com.unionpay.client3.iccard;

import android.os.Bundle;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.iccard.UPICCardManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.utils.LocalStrings;

public abstract class UPActivityICCardBase extends UPActivityBase {
	protected UPICCardInfo cardInfo;
	protected ICCardHelper cardManager;
	protected SeReadyCallback cardCallback = new CardServiceCallback(
			this);

	protected void onCardResult(int function, Bundle extras) {
	}

	/**
	 * Each call starts a new CardCommandTask and passes the function number followed by the
	 * argument array to execute.
	 */
	protected final void sendCardCommand(int functionID, Object... params) {
		new CardCommandTask(
				this, (byte) 0).execute(functionID, params);
	}

	protected void startCardRead() {
		final UPICCardManager manager = UPICCardManager.getInstance();
		if (!manager.isConnected()) {
			// When the service is not connected, cardCallback is handed to connect and the loading
			// text stays up. This branch does not call onCardReady.
			manager.connect(cardCallback, this.getApplicationContext());
			showLoadingWithText(LocalStrings.getString("tip_loading_iccard"));
		} else {
			// When already connected, cardInfo is refreshed from the data manager before
			// subclasses act in onCardReady.
			cardInfo = dataManager.getIccardInfo();
			onCardReady();
		}
	}

	protected void onCardReady() {
	}

	protected void finishIfNeeded() {
		if (this.shouldFinishOnNoCard()) {
			finish();
		}
	}

	/**
	 * A subclass that returns false keeps the page open without card info; cardManager then stays
	 * null, so onPostCreate starts no card read.
	 */
	protected boolean shouldFinishOnNoCard() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dataManager.getIccardInfo() == null) {
			finishIfNeeded();
		} else {
			this.cardManager = new ICCardHelper(this, RequestQueueFactory.createRequestQueue(this));
		}
	}

	/** The card is read once the page has its views (the subclass sets them after this onCreate). */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (this.cardManager != null) {
			startCardRead();
		}
	}
}
