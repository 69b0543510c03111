/*
 * Gson-filled category entry holding an icon, a display name and an integer value; callers read it
 * through getters, and toString prints all three for logging.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

public class ExchangeGoodsCategoryEntity {
  @SerializedName("icon") private String icon;
  @SerializedName("name") private String name;
  /**
   * Stays 0 when the JSON has no "value" key.
   */
  @SerializedName("value") private int value;

  public String getName() {
    return name;
  }

  public String getIcon() {
    return icon;
  }

  public int getValue() {
    return value;
  }

  @Override public String toString() {
    return "ExchangeGoodsCategoryEntity{"
        + "cash='"
        + name
        + '\''
        + ", value="
        + value
        + ", icon='"
        + icon
        + '\''
        + '}';
  }
}
