/*
 * A ParameterizedType built at run time so Gson can be asked for a generic type such as
 * UPResponse<UPChipCardRechargeRespParam>, which a class literal cannot express. Raw type and
 * arguments are canonicalised by Gson on construction. Equality uses Gson's structural comparison,
 * so it matches other ParameterizedType implementations describing the same type.
 */
package com.unionpay.gson;

import com.google.gson.internal.$Gson$Types;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public final class ParameterizedTypeImpl
  implements Serializable, ParameterizedType
{
  private static final long serialVersionUID = -7734944475806232338L;
  /**
   * Always null, so the type is treated as top level and hashCode adds nothing for an owner.
   */
  private final Type ownerType = null;
  private final Type rawType;
  private final Type[] typeArguments;

  public ParameterizedTypeImpl(Type paramType, Type... paramArrayOfType)
  {
    this.rawType = $Gson$Types.canonicalize(paramType);
    // Cloned so the caller's varargs array is not rewritten by the canonicalisation below.
    Type[] arrayOfType = (Type[])paramArrayOfType.clone();
    this.typeArguments = arrayOfType;
    for (int i = 0; i < this.typeArguments.length; i++)
    {
      Type localType = $Gson$Types.canonicalize(this.typeArguments[i]);
      this.typeArguments[i] = localType;
    }
  }

  private static String typeToString(Type paramType)
  {
    return (paramType instanceof Class) ? ((Class)paramType).getName() : paramType.toString();
  }

  public final boolean equals(Object paramObject)
  {
    boolean bool = false;
    if ((paramObject instanceof ParameterizedType))
    {
      ParameterizedType localParameterizedType = (ParameterizedType)paramObject;
      bool = $Gson$Types.equals(this, localParameterizedType);
    }
    return bool;
  }

  public final Type[] getActualTypeArguments()
  {
    return (Type[])this.typeArguments.clone();
  }

  public final Type getOwnerType()
  {
    return this.ownerType;
  }

  public final Type getRawType()
  {
    return this.rawType;
  }

  public final int hashCode()
  {
    int i = 0;
    // XOR of the arguments' hash, the raw type's hash and the owner's hash, which is 0 here.
    int j = Arrays.hashCode(this.typeArguments);
    int k = j ^ this.rawType.hashCode();
    if (this.ownerType != null)
      i = this.ownerType.hashCode();
    return i ^ k;
  }

  public final String toString()
  {
    // For raw UPResponse with one argument this yields
    // com.unionpay.network.model.resp.UPResponse<com.unionpay.network.model.resp.UPChipCardRechargeRespParam>;
    // with no arguments it is the bare class name.
    StringBuilder localStringBuilder1 = new StringBuilder((1 + this.typeArguments.length) * 30);
    String str = typeToString(this.rawType);
    localStringBuilder1.append(str);
    String str2;
    if (this.typeArguments.length == 0)
    {
      str2 = localStringBuilder1.toString();
    }
    else
    {
      localStringBuilder1.append("<").append(typeToString(this.typeArguments[0]));
      for (int i = 1; i < this.typeArguments.length; i++)
      {
        StringBuilder localStringBuilder2 = localStringBuilder1.append(", ");
        String str3 = typeToString(this.typeArguments[i]);
        localStringBuilder2.append(str3);
      }
      str2 = localStringBuilder1.append(">").toString();
    }
    return str2;
  }
}
