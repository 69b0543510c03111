/*
 * Gson-filled record of one duration option, read through getters for its name, amount, unit and
 * minute count; the fields are package-private, so same-package code may also touch them directly.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

public class ExchangeDurationEntity {
  @SerializedName("name") String name;
  @SerializedName("amount") String amount;
  @SerializedName("title") String title;
  @SerializedName("minute") int minute;
  @SerializedName("unit") String unit;

  public ExchangeDurationEntity() {
  }

  public String getAmount() {
    return amount;
  }

  public int getMinute() {
    return minute;
  }

  public String getName() {
    return name;
  }

  public String getUnit() {
    return unit;
  }
}
