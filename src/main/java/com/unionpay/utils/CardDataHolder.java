/*
 * Holds a list of card records and two arrays of account MCC classes in one lazily created shared
 * instance. setCards replaces the list's contents, and getCards hands out a new list holding the
 * same card objects. The two lookups scan the list in order for an exact PAN match.
 */
package com.unionpay.utils;

import android.text.TextUtils;

import com.unionpay.network.model.UPAccountMccClasses;
import com.unionpay.network.model.UPCardInfo;

import java.util.ArrayList;
import java.util.List;

public final class CardDataHolder {
	private ArrayList<UPCardInfo> cards;
	private static CardDataHolder instance;

	private UPAccountMccClasses[] primaryMccClasses;
	private UPAccountMccClasses[] secondaryMccClasses;

	private CardDataHolder() {
		cards = new ArrayList<UPCardInfo>();
	}

	public static CardDataHolder getInstance() {
		if (instance == null) {
			instance = new CardDataHolder();
		}
		return instance;
	}

	/**
	 * Returns null for an empty list or empty PAN, and also when no card matches. If PANs repeat,
	 * the first match wins.
	 */
	public UPCardInfo findCardByPan(String pan) {
		if (cards == null || cards.size() == 0 || TextUtils.isEmpty(pan)) {
			return null;
		}
		for (UPCardInfo card : cards) {
			if (pan.equals(card.getPan())) {
				return card;
			}
		}
		return null;
	}

	public ArrayList<UPCardInfo> getCards() {
		// Copying the list means callers cannot add to or remove from the held list, but they
		// share the card objects.
		ArrayList<UPCardInfo> arrayList = new ArrayList<UPCardInfo>(cards.size());
		for (UPCardInfo cardInfo : cards) {
			arrayList.add(cardInfo);
		}
		return arrayList;
	}

	public void setCards(List<UPCardInfo> cards) {
		// A null argument leaves the current cards untouched, while an empty list clears them.
		if (cards != null) {
			this.cards.clear();
			for (UPCardInfo cardInfo : cards) {
				this.cards.add(cardInfo);
			}
		}
	}

	public UPAccountMccClasses[] getPrimaryMccClasses() {
		return primaryMccClasses;
	}

	public void setPrimaryMccClasses(UPAccountMccClasses[] primaryMccClasses) {
		this.primaryMccClasses = primaryMccClasses;
	}

	public UPAccountMccClasses[] getSecondaryMccClasses() {
		return secondaryMccClasses;
	}

	public void setSecondaryMccClasses(
			UPAccountMccClasses[] secondaryMccClasses) {
		this.secondaryMccClasses = secondaryMccClasses;
	}

	/**
	 * Uses the same scan as findCardByPan and returns the matched card's bank, or null.
	 */
	public String getBankByPan(String pan) {
		if (cards == null || cards.size() == 0 || TextUtils.isEmpty(pan)) {
			return null;
		}
		for (UPCardInfo card : cards) {
			if (pan.equals(card.getPan())) {
				return card.getBank();
			}
		}
		return null;
	}

}
