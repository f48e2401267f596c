/*
 * Converts UPAppInfo to and from JSON while keeping the exact JSON it was read from. On read,
 * fromElement binds the known fields with a private Gson and stores the element's text in the
 * model. On write, toElement parses that stored text back, so the output is the stored JSON rather
 * than a rebuild from the fields.
 */
package com.unionpay.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.unionpay.network.model.UPAppInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;

public final class AppInfoAdapter
  implements JsonDeserializer, JsonSerializer
{
  /**
   * Built by GsonFactory without this adapter registered, so binding UPAppInfo here cannot come
   * back into this class and recurse.
   */
  private Gson gson;

  public AppInfoAdapter()
  {
    this.gson = GsonFactory.newBuilder().create();
  }

  // Keeps the original JSON text so the element can be written back unchanged.
  private UPAppInfo fromElement(JsonElement paramJsonElement, Type paramType)
  {
    UPAppInfo localUPAppInfo = (UPAppInfo)this.gson.fromJson(paramJsonElement, paramType);
    try
    {
      StringWriter localStringWriter = new StringWriter();
      JsonWriter localJsonWriter = new JsonWriter(localStringWriter);
      localJsonWriter.setLenient(true);
      // Re-serialises the element to text, so for {"id":"1","x":2} the key x survives even if the
      // model has no field for it.
      Streams.write(paramJsonElement, localJsonWriter);
      localUPAppInfo.setFullElement(localStringWriter.toString());
      return localUPAppInfo;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      throw new JsonParseException(localIOException);
    }
  }

  private static JsonElement toElement(UPAppInfo paramUPAppInfo)
  {
    JsonElement localJsonElement;
    // The current field values are never read: only the text saved through setFullElement is
    // written back.
    String str = paramUPAppInfo.getFullElement();
    try
    {
      StringReader localStringReader = new StringReader(str);
      JsonReader localJsonReader = new JsonReader(localStringReader);
      localJsonReader.setLenient(true);
      localJsonElement = Streams.parse(localJsonReader);
    }
    catch (JsonSyntaxException localJsonSyntaxException)
    {
      // Malformed stored text yields a null element instead of an exception.
      localJsonSyntaxException.printStackTrace();
      localJsonElement = null;
    }
    return localJsonElement;
  }

  public final Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
  {
    return fromElement(paramJsonElement, paramType);
  }

  public final JsonElement serialize(Object paramObject, Type paramType, JsonSerializationContext paramJsonSerializationContext)
  {
    return toElement((UPAppInfo)paramObject);
  }
}
