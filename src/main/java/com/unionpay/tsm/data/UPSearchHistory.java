/*
 * Search-history entry holding a keyword and a time as strings. It converts to and from a JSON
 * object keyed by the two public constants, so getJsonString output can be read back by
 * initFromJsonString.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UPSearchHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	// Json 静态参数

	public static final String SEARCH_KEY = "searchkey";
	/**
	 * getJsonString and initFromJsonString both use these two keys, so a stored string round-trips
	 * only while both keep the same names.
	 */
	public static final String SEARCH_TIME = "searchtime";

	private String searchKey; // 应用搜索关键字
	private String searchTime; // 应用搜索时间

	/**
	 * Builds a new JSONObject on each call. A JSONException is printed, and whatever was put
	 * before it is still serialized and returned.
	 */
	public String getJsonString() {
		JSONObject output = new JSONObject();
		try {
			output.put(SEARCH_KEY, this.searchKey);
			output.put(SEARCH_TIME, this.searchTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output.toString();
	}

	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * 应用的搜索时间
	 * 
	 * @return 应用的搜索时间
	 */
	public String getSearchTime() {
		return searchTime;
	}

	/**
	 * Fills this instance in place and returns it for chaining. If parsing or a key lookup fails,
	 * the exception is printed, and any field read before the failure keeps its new value.
	 */
	public UPSearchHistory initFromJsonString(String jsonString) {
		try {
			JSONObject output = new JSONObject(jsonString);
			this.searchKey = output.getString(SEARCH_KEY);
			this.searchTime = output.getString(SEARCH_TIME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 设置应用搜索关键字
	 * 
	 * @param key
	 */
	public void setSearchKey(String key) {
		this.searchKey = key;
	}

	/**
	 * 设置应用搜索时间
	 * 
	 * @param date
	 */
	public void setSearchTime(String date) {
		this.searchTime = date;
	}
}
