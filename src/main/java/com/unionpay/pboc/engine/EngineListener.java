/*
 * Empty interface; PbocMessageHandler keeps a reference to one as its listener.
 */
package com.unionpay.pboc.engine;

public abstract interface EngineListener
{
}
