/*
 * Serializable pair of strings whose fields start as empty strings; the setters accept null, so
 * getters return null after setKey(null) or setValue(null).
 */
package com.unionpay.data;

import java.io.Serializable;

public final class KeyValue
		implements Serializable
{
	private static final long serialVersionUID = -2976133428492877994L;
	private String key = "";
	private String value = "";

	public final String getKey()
	{
		return this.key;
	}

	public final void setKey(String key)
	{
		this.key = key;
	}

	public final String getValue()
	{
		return this.value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}
}
