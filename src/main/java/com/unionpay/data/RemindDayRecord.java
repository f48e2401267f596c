package com.unionpay.data;

import org.json.JSONException;

/**
 * 本地保存的一条记录: 以ID区分, 与JSON文本互转
 */
public abstract class RemindDayRecord implements Identifiable {

	public abstract String getID();

	public abstract void setID(String id);

	/**
	 * initFromJsonString reads this text back into a record with the same ID.
	 */
	public abstract String getJsonString() throws JSONException;

	public abstract RemindDayRecord initFromJsonString(String json) throws JSONException;
}
