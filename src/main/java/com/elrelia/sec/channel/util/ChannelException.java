/*
 * Checked exception that only carries a message string.
 */
package com.elrelia.sec.channel.util;

public final class ChannelException extends Exception {

	public ChannelException(String msg) {
		super(msg);
	}

}
