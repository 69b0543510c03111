/*
 * Gson target for a category list reply: the JSON "data" array fills the list that getCategories
 * returns, and "meta" is parsed into paging details alongside it.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExchangeCategoryResponse {
  @SerializedName("data") private ArrayList<ExchangeGoodsCategoryEntity> categories;
  @SerializedName("meta") private PageMetaEntity meta;

  public ArrayList<ExchangeGoodsCategoryEntity> getCategories() {
    return categories;
  }
}
