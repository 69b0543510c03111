/*
 * Paging details parsed by Gson from a "meta" object; offset and priority are readable, and each
 * stays 0 when its key is missing.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

public class PageMetaEntity {
  @SerializedName("limit") private int limit;
  @SerializedName("offset") private int offset;
  @SerializedName("priority") private int priority;

  public int getOffset() {
    return offset;
  }

  public int getPriority() {
    return priority;
  }
}
