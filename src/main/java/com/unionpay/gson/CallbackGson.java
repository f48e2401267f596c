package com.unionpay.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson subclass that calls the FinishCallback hooks around every reader-based parse and
 * writer-based write.
 */
public final class CallbackGson extends Gson
{
  public CallbackGson(Excluder paramExcluder, FieldNamingStrategy paramFieldNamingStrategy, Map<Type, InstanceCreator<?>> paramMap, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, LongSerializationPolicy paramLongSerializationPolicy, List<TypeAdapterFactory> paramList)
  {
    super(paramExcluder, paramFieldNamingStrategy, paramMap, paramBoolean1, paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5, paramBoolean6, paramLongSerializationPolicy, paramList);
  }

  // Notifies FinishCallback results (single objects or arrays) after parsing.
  public final <T> T fromJson(JsonReader paramJsonReader, Type paramType)
  {
    Object localObject = super.fromJson(paramJsonReader, paramType);
    // A null result, for example from empty input, is turned into a syntax error, so callers never
    // get null back.
    if (localObject == null)
      throw new JsonSyntaxException("parse result is null");
    if ((localObject instanceof FinishCallback))
    {
      ((FinishCallback)localObject).onDeserializeFinished();
    }
    else if ((localObject instanceof FinishCallback[]))
    {
      int i = Array.getLength(localObject);
      for (int j = 0; j < i; j++)
        ((FinishCallback)Array.get(localObject, j)).onDeserializeFinished();
    }
    return (T)localObject;
  }

  public final void toJson(Object paramObject, Type paramType, JsonWriter paramJsonWriter)
  {
    // The hooks run only after the whole value has been written.
    super.toJson(paramObject, paramType, paramJsonWriter);
    if ((paramObject instanceof FinishCallback))
    {
      ((FinishCallback)paramObject).onSerializeFinished();
      return;
    }
    if ((paramObject instanceof FinishCallback[]))
    {
      int i = Array.getLength(paramObject);
      for (int j = 0; j < i; j++)
      {
        ((FinishCallback)Array.get(paramObject, j)).onSerializeFinished();
      }
    }
  }
}
