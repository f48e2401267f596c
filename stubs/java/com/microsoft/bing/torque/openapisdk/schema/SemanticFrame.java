/*
 * Stand-in for the schema package of the Bing Torque open-API SDK (not in the project; its api/ part is).
 * A Torque message is JSON {"query":..., "semanticFrame":{"domain":..., "intent":..., "slotList":[{"name":..,"value":..}]}}.
 */
package com.microsoft.bing.torque.openapisdk.schema;

import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemanticFrame {
    private String domain;
    private String intent;
    private final List<Slot> slotList = new ArrayList<Slot>();

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }

    public List<Slot> getSlotList() {
        return slotList;
    }

    Constants$ReturnCodeEnum parseJson(JSONObject frame) {
        if (!frame.has("domain")) {
            return Constants$ReturnCodeEnum.ErrorSemanticFrameHasNoDomainKey;
        }
        if (!frame.has("intent")) {
            return Constants$ReturnCodeEnum.ErrorSemanticFrameHasNoIntentKey;
        }
        if (!frame.has("slotList")) {
            return Constants$ReturnCodeEnum.ErrorSemanticFrameHasNoSlotListKey;
        }
        try {
            domain = frame.getString("domain");
            intent = frame.getString("intent");
        } catch (JSONException e) {
            return Constants$ReturnCodeEnum.ErrorParseSemanticFrameFailedJsonException;
        }
        JSONArray slots = frame.optJSONArray("slotList");
        if (slots == null) {
            return Constants$ReturnCodeEnum.ErrorSemanticFrameSlotListFormatWrongIsNotJsonArray;
        }
        for (int i = 0; i < slots.length(); i++) {
            JSONObject s = slots.optJSONObject(i);
            if (s == null) {
                return Constants$ReturnCodeEnum.ErrorSemanticFrameSlotFormatWrongIsNotJsonObject;
            }
            if (!s.has("name")) {
                return Constants$ReturnCodeEnum.ErrorSemanticFrameSlotHasNoNameKey;
            }
            if (!s.has("value")) {
                return Constants$ReturnCodeEnum.ErrorSemanticFrameSlotHasNoValueKey;
            }
            try {
                slotList.add(new Slot(s.getString("name"), s.get("value")));
            } catch (JSONException e) {
                return Constants$ReturnCodeEnum.ErrorParseSemanticFrameSlotFailedJsonException;
            }
        }
        return Constants$ReturnCodeEnum.Succeed;
    }
}
