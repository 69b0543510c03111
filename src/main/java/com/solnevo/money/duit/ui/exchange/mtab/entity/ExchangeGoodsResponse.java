/*
 * Gson target for a goods page reply: "data" becomes the goods list and "meta" the paging offset
 * and priority; either getter returns null when its key is absent from the JSON.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExchangeGoodsResponse {
  @SerializedName("data") private ArrayList<ExchangeGoodsEntity> goods;
  @SerializedName("meta") private PageMetaEntity meta;

  public ExchangeGoodsResponse() {
  }

  public ArrayList<ExchangeGoodsEntity> getGoods() {
    return goods;
  }

  public PageMetaEntity getMeta() {
    return meta;
  }
}
