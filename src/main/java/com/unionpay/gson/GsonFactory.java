package com.unionpay.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonCreateFactory;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Hands GsonBuilder a factory so every Gson it creates is a CallbackGson and keeps the finish
 * hooks. The parameters are passed through unchanged, in the same order as the Gson constructor
 * takes them. There is one shared instance because the factory holds no state.
 */
public final class GsonFactory
  implements GsonCreateFactory
{
  private static final GsonFactory INSTANCE = new GsonFactory();

  public static final GsonFactory getInstance()
  {
    return INSTANCE;
  }

  public final Gson createGson(Excluder paramExcluder, FieldNamingStrategy paramFieldNamingStrategy, Map<Type, InstanceCreator<?>> paramMap, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, LongSerializationPolicy paramLongSerializationPolicy, List<TypeAdapterFactory> paramList)
  {
    CallbackGson localCallbackGson = new CallbackGson(paramExcluder, paramFieldNamingStrategy, paramMap, paramBoolean1, paramBoolean2, paramBoolean3, paramBoolean4, paramBoolean5, paramBoolean6, paramLongSerializationPolicy, paramList);
    return localCallbackGson;
  }
}
