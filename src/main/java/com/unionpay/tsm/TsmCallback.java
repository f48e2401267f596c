/*
 * Callback contract reporting state changes, channel closures, and APDUs sent or received, each
 * tagged by channel type.
 */
package com.unionpay.tsm;

public abstract interface TsmCallback
{

	public abstract void onStateChanged(int state);

	public abstract void onChannelClosed(int channelType, int closedResult);

	public abstract void onApduSent(int channelType, String apdu, String sendResult);

	public abstract void onApduReceived(int channelType, String apdu, String receivedResult);

}
