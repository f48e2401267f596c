/*
 * Read-only holder pairing an SE id with its numeric alias type.
 */
package com.unionpay.tsm;

public final class SeIdInfo {
  String seId;

  int seIdAliasType;

  public final String getSeId()
  {
    return this.seId;
  }

  public final int getSeIdAliasType() {
    return this.seIdAliasType;
  }
}
