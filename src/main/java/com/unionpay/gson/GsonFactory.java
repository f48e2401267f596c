package com.unionpay.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

/**
 * Hands Gson a factory so every adapter it creates is wrapped in a CallbackGson, which keeps the
 * finish hooks and the @Option rule. There is one shared instance because the factory holds no
 * state.
 */
public final class GsonFactory
  implements TypeAdapterFactory
{
  private static final GsonFactory INSTANCE = new GsonFactory();

  public static final GsonFactory getInstance()
  {
    return INSTANCE;
  }

  /**
   * A builder of the served Gson set up as the app's modified one was: this factory first (so
   * adapters registered later take precedence), and @Expose(serialize/deserialize = false) honoured
   * while fields without @Expose stay in.
   */
  public static GsonBuilder newBuilder()
  {
    return new GsonBuilder().registerTypeAdapterFactory(INSTANCE)
      .addSerializationExclusionStrategy(exposed(true)).addDeserializationExclusionStrategy(exposed(false));
  }

  private static ExclusionStrategy exposed(final boolean serialize)
  {
    return new ExclusionStrategy()
    {
      public boolean shouldSkipField(FieldAttributes f)
      {
        Expose expose = f.getAnnotation(Expose.class);
        return expose != null && !(serialize ? expose.serialize() : expose.deserialize());
      }

      public boolean shouldSkipClass(Class<?> clazz)
      {
        return false;
      }
    };
  }

  public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
  {
    return new CallbackGson<T>(gson, gson.getDelegateAdapter(this, type), type.getRawType());
  }
}
