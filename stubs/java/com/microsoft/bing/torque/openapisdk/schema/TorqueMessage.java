/*
 * Stand-in for the schema package of the Bing Torque open-API SDK (not in the project; its api/ part is).
 * A Torque message is JSON {"query":..., "semanticFrame":{"domain":..., "intent":..., "slotList":[{"name":..,"value":..}]}}.
 */
package com.microsoft.bing.torque.openapisdk.schema;

import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class TorqueMessage {
    private String query;
    private SemanticFrame semanticFrame;

    public String getQuery() {
        return query;
    }

    public SemanticFrame getSemanticFrame() {
        return semanticFrame;
    }

    public Constants$ReturnCodeEnum parseJson(String json) {
        if (json == null || json.length() == 0) {
            return Constants$ReturnCodeEnum.ErrorMessagePayLoadIsEmpty;
        }
        try {
            JSONObject o = new JSONObject(json);
            if (!o.has("query")) {
                return Constants$ReturnCodeEnum.ErrorMessageHasNoQueryKey;
            }
            if (!o.has("semanticFrame")) {
                return Constants$ReturnCodeEnum.ErrorMessageHasNoSemanticFrameKey;
            }
            JSONObject frame = o.optJSONObject("semanticFrame");
            if (frame == null) {
                return Constants$ReturnCodeEnum.ErrorMessageSemanticFrameFormatWrongIsNotJsonObject;
            }
            query = o.getString("query");
            semanticFrame = new SemanticFrame();
            return semanticFrame.parseJson(frame);
        } catch (JSONException e) {
            return Constants$ReturnCodeEnum.ErrorParseMessageFailedJsonException;
        }
    }
}
