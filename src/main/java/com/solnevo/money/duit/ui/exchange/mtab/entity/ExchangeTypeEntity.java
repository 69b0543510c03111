/*
 * Gson-filled type entry whose integer version_type is exposed through getVersionType; its name is
 * parsed but has no getter.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

public class ExchangeTypeEntity {
  @SerializedName("name") private String name;
  @SerializedName("version_type") private int versionType;

  public int getVersionType() {
    return versionType;
  }
}
