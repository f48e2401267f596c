package com.unionpay.pboctransaction;

/**
 * A card application: its AID and its label.
 */
public final class AppIdentification {

	private final String aid;
	private final String label;

	public AppIdentification(String aid, String label) {
		this.aid = aid;
		this.label = label;
	}

	public String getAid() {
		return aid;
	}

	public String getLabel() {
		return label;
	}
}
