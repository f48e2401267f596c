/*
 * Represents a message with content, date, id, title and type read from JSON, and is a checkable
 * list item through CheckableItem. After deserialization the date string is cut at its first dot,
 * and compareTo parses that date so that sorting a list of messages puts the newest first.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.CheckableItem;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 该类实现了FinishCallback接口是用来纠正date，去掉".0"字样
 */
public class UPMsgInfo extends CheckableItem
    implements FinishCallback, Serializable, Comparable<UPMsgInfo> {

  private static final long serialVersionUID = 3230778519506375585L;

  @SerializedName(value = "content")
  private String mContent;

  @SerializedName(value = "date")
  private String mDate;

  @SerializedName(value = "id")
  private String mId;

  @SerializedName(value = "title")
  private String mTitle;

  @Option(true)
  @SerializedName(value = "type")
  private String mType;

  /**
   * Sorts newest first: an earlier own date returns 1, placing this message after a later one.
   * Equal dates return 0, as does a null argument or an unparsable date on either side.
   */
  @Override
  public int compareTo(UPMsgInfo another) {
    int result = 0;
    // The do-while(false) block is a breakable scope: each break skips the comparison and leaves
    // result at 0.
    do {
      if (another == null) {
        break;
      }

      // Both sides use the same pattern, which matches the date once onDeserializeFinished has
      // removed any dot suffix.
      Date left = UPUtils.getDate(getDate(), "yyyy-MM-dd HH:mm:ss");
      Date right = UPUtils.getDate(another.getDate(), "yyyy-MM-dd HH:mm:ss");
      if (left == null || right == null) {
        break;
      }

      result = right.compareTo(left);
    } while (false);

    return result;
  }

  public String getContent() {
    return mContent;
  }

  public String getDate() {
    return mDate;
  }

  public String getId() {
    return mId;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getType() {
    return mType;
  }

  @Override
  public void onDeserializeFinished() {
    // Null or empty dates are left as they are. Otherwise everything from the first dot on is
    // dropped, so a value ending in .0 becomes plain yyyy-MM-dd HH:mm:ss text, and a value without
    // a dot is kept whole.
    if (!TextUtils.isEmpty(mDate)) {
      mDate = mDate.split("\\.")[0];
    }
  }

  /**
   * Nothing is adjusted on serialization, so the date is written in its trimmed form.
   */
  @Override
  public void onSerializeFinished() {
  }
}
