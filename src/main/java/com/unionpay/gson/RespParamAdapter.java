/*
 * Deserialises UPRespParamDeor by handing it the compact JSON text of the whole object; input that
 * is not a JSON object makes getAsJsonObject throw instead.
 */
package com.unionpay.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.unionpay.network.model.resp.UPRespParamDeor;

import java.lang.reflect.Type;

public final class RespParamAdapter
  implements JsonDeserializer
{
  public final Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
  {
    UPRespParamDeor localUPRespParamDeor = new UPRespParamDeor(paramJsonElement.getAsJsonObject().toString());
    return localUPRespParamDeor;
  }
}
