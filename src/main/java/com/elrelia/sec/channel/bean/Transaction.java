/*
 * Carries a status code that starts at 0, one ChannelFrame and a label string. Each of these can
 * be replaced through its setter.
 */
package com.elrelia.sec.channel.bean;

public final class Transaction {
	private int status = 0;
	private ChannelFrame frame;
	private String label;

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setFrame(ChannelFrame frame) {
		this.frame = frame;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final ChannelFrame getFrame() {
		return this.frame;
	}
}
