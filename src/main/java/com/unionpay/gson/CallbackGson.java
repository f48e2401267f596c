/*
 * Wraps a delegate Gson adapter with presence checks, map flattening and completion hooks. A
 * per-thread depth counter, raised on entry and lowered in finally, separates the outermost read
 * or write from nested ones, so only that call runs the FinishCallback hooks. Field lists gathered
 * once in the constructor decide whether read buffers a JSON tree for checking and whether write
 * rebuilds the object.
 */
package com.unionpay.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.SpecialMapDecor;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each adapter of the shared Gson. It calls the FinishCallback hooks around the outermost
 * parse and write only (nested models get none; their parents pass the hooks on), checks that
 * every field not marked @Option is present, and writes SpecialMapDecor fields flattened into
 * their object.
 */
public final class CallbackGson<T> extends TypeAdapter<T>
{
  /**
   * An int[] so the count changes in place without ThreadLocal.set; each thread starts at 0, so
   * parses on other threads never see it.
   */
  private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<int[]>()
  {
    protected int[] initialValue()
    {
      return new int[1];
    }
  };

  private final Gson gson;
  private final TypeAdapter<T> delegate;
  // Fields that must be present, and SpecialMapDecor fields; both only for reflective models.
  private final List<Field> required = new ArrayList<Field>();
  private final List<Field> maps = new ArrayList<Field>();

  public CallbackGson(Gson gson, TypeAdapter<T> delegate, Class<?> rawType)
  {
    this.gson = gson;
    this.delegate = delegate;
    // Only reflective adapters are inspected; for any other delegate both lists stay empty and
    // calls pass straight through.
    if (delegate instanceof ReflectiveTypeAdapterFactory.Adapter)
    {
      for (Class<?> c = rawType; c != null && c != Object.class; c = c.getSuperclass())
      {
        for (Field f : c.getDeclaredFields())
        {
          Expose expose = f.getAnnotation(Expose.class);
          Option option = f.getAnnotation(Option.class);
          // Skips fields Gson would not deserialise: static, transient, synthetic or
          // @Expose(deserialize = false).
          if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()
            || (expose != null && !expose.deserialize()))
            continue;
          f.setAccessible(true);
          if (f.getType() == SpecialMapDecor.class)
            maps.add(f);
          else if (option == null || !option.value())
            required.add(f);
        }
      }
    }
  }

  private static boolean has(JsonObject json, Field field)
  {
    SerializedName name = field.getAnnotation(SerializedName.class);
    if (name == null)
      return json.has(field.getName());
    if (json.has(name.value()))
      return true;
    for (String alternate : name.alternate())
      if (json.has(alternate))
        return true;
    return false;
  }

  public final T read(JsonReader paramJsonReader) throws IOException
  {
    int[] depth = DEPTH.get();
    Object localObject;
    depth[0]++;
    try
    {
      // Without required fields the reader streams straight to the delegate; otherwise the value
      // is buffered as a tree so keys are checked before binding.
      if (required.isEmpty())
      {
        localObject = delegate.read(paramJsonReader);
      }
      else
      {
        JsonElement tree = JsonParser.parseReader(paramJsonReader);
        // Non-object input, such as an array or null, skips the check and goes to the delegate
        // unchanged.
        if (tree.isJsonObject())
          for (Field f : required)
            if (!has(tree.getAsJsonObject(), f))
              throw new JsonParseException(f.getDeclaringClass().getSimpleName() + " lacks " + f.getName());
        localObject = delegate.fromJsonTree(tree);
      }
    }
    finally
    {
      depth[0]--;
    }
    // Nested reads return here, so hooks run once per outermost parse; a thrown exception leaves
    // the method before reaching them.
    if (depth[0] > 0)
      return (T)localObject;
    // A null result at the top, for example from the input "null", is turned into a syntax error,
    // so callers never get null back.
    if (localObject == null)
      throw new JsonSyntaxException("parse result is null");
    if ((localObject instanceof FinishCallback))
    {
      ((FinishCallback)localObject).onDeserializeFinished();
    }
    else if ((localObject instanceof FinishCallback[]))
    {
      // Arrays of any FinishCallback subtype match, as Java arrays are covariant; elements get
      // their hook in index order.
      int i = Array.getLength(localObject);
      for (int j = 0; j < i; j++)
        ((FinishCallback)Array.get(localObject, j)).onDeserializeFinished();
    }
    return (T)localObject;
  }

  public final void write(JsonWriter paramJsonWriter, T paramObject) throws IOException
  {
    int[] depth = DEPTH.get();
    depth[0]++;
    try
    {
      if (maps.isEmpty() || paramObject == null)
      {
        delegate.write(paramJsonWriter, paramObject);
      }
      else
      {
        // The delegate must produce a JSON object. The map field's own key is removed and each
        // entry is added at top level, so a field holding {"k":1} becomes "k":1 beside the other
        // members, replacing a member already named k.
        JsonObject json = delegate.toJsonTree(paramObject).getAsJsonObject();
        for (Field f : maps)
        {
          SerializedName name = f.getAnnotation(SerializedName.class);
          json.remove(name == null ? f.getName() : name.value());
          SpecialMapDecor map = (SpecialMapDecor)f.get(paramObject);
          if (map != null)
            for (String key : map.keySet())
              json.add(key, gson.toJsonTree(map.get(key)));
        }
        Streams.write(json, paramJsonWriter);
      }
    }
    catch (IllegalAccessException e)
    {
      throw new JsonParseException(e);
    }
    finally
    {
      depth[0]--;
    }
    // Nested writes stop here; only the outermost write calls onSerializeFinished, after its JSON
    // is written.
    if (depth[0] > 0)
      return;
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
