/*
 * Holds one string key/value pair and converts it to and from a JSON object with the keys "name"
 * and "value"; the key is kept in the id field.
 */
package com.unionpay.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UPLocalSettings extends RemindDayRecord
{
	private String id;
	private String value;

	public UPLocalSettings()
	{
		
	}
	
	public UPLocalSettings(String key, String value)
	{
		this.id = key;
		this.value = value;
	}

	public String getID()
	{
		return this.id;
	}
	
	public void setID(String id)
	{
		this.id = id;
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	@Override
	public String getJsonString() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", this.id);
		jsonObject.put("value", this.value);
		return jsonObject.toString();
	}

	@Override
	public RemindDayRecord initFromJsonString(String jsonString)
			throws JSONException
	{
		JSONObject jsonObject = new JSONObject(jsonString);
		// getString throws JSONException when "name" or "value" is missing, so a partial document
		// fails instead of filling one field; this instance is overwritten in place and returned.
		this.id = jsonObject.getString("name");
		this.value = jsonObject.getString("value");
		return this;
	}
}
