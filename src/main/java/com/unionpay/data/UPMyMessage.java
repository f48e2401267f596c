/*
 * Models a message with type, title, content and id strings, built from JSON by the static
 * initFromJson factories and written back by toJSONObject and toJSONString. getJsonString and
 * initFromJsonString route through these same methods, so every conversion uses the same four
 * keys. compareTo parses ids as numbers and orders larger ids first.
 */
package com.unionpay.data;

import android.annotation.SuppressLint;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UPMyMessage extends RemindDayRecord implements Comparable<UPMyMessage>
{
	private String type;
	private String title;
	private String content;
	private String id;

	/**
	 * 通过Json字符串初始化一个UPMyMessage对象
	 * 
	 * @throws JSONException
	 */
	public static UPMyMessage initFromJson(String jsonString)
			throws JSONException
	{
		JSONObject jsonObject = new JSONObject(jsonString);
		UPMyMessage myMessage = initFromJson(jsonObject);
		return myMessage;
	}

	/**
	 * 通过Json对象初始化一个UPMyMessage对象
	 * 
	 * @throws JSONException
	 */
	public static UPMyMessage initFromJson(JSONObject jsonObject)
			throws JSONException
	{
		UPMyMessage myMessage = new UPMyMessage();
		myMessage.type = jsonObject.getString("type");
		myMessage.title = jsonObject.getString("title");
		myMessage.content = jsonObject.getString("content");
		myMessage.id = jsonObject.getString("id");
		return myMessage;
	}

	@Override
	public int compareTo(UPMyMessage another)
	{
		int result = 0;
		if (another != null)
		{
			// Long.valueOf throws NumberFormatException for a null or non-numeric id. With ids "5"
			// and "3", this_id 5 > another_id 3 gives -1, so 5 sorts before 3, a descending order;
			// a null argument compares as equal.
			long another_id = Long.valueOf(another.getMsgId());
			long this_id = Long.valueOf(this.getMsgId());
			if (this_id > another_id)
			{
				result = -1;
			}
			else if (this_id < another_id)
			{
				result = 1;
			}
		}

		return result;
	}

	public String getContent()
	{
		return this.content;
	}

	@Override
	public String getID()
	{
		return this.id;
	}

	@Override
	public String getJsonString()
	{
		return this.toJSONString();
	}

	public String getMsgId()
	{
		return this.id;
	}

	public String getTitle()
	{
		return this.title;
	}

	public String getType()
	{
		return this.type;
	}

	@Override
	public RemindDayRecord initFromJsonString(String jsonString)
			throws JSONException
	{
		// Returns a new object from the static factory, so the receiver itself stays unchanged.
		return UPMyMessage.initFromJson(jsonString);
	}

	@Override
	public void setID(String id)
	{
		this.id = id;
	}

	public JSONObject toJSONObject()
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("type", this.type);
			object.put("title", this.title);
			object.put("content", this.content);
			object.put("id", this.id);
		}
		catch (JSONException e)
		{
            e.printStackTrace();
            // A put failure yields null here, and toJSONString then returns null instead of
            // throwing.
            object = null;
		}

		return object;
	}

	public String toJSONString()
	{
		JSONObject jsonObject = this.toJSONObject();

		return jsonObject == null ? null : jsonObject.toString();
	}
}
