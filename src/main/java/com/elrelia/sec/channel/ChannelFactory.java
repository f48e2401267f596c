/*
 * Creates a new SecChannel for the given Android context on each call.
 */
package com.elrelia.sec.channel;

import android.content.Context;

public final class ChannelFactory {
	public static SecChannel newChannel(final Context context) {
		return new SecChannel(context);
	}
}
