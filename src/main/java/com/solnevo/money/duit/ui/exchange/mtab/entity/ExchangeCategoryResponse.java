package com.solnevo.money.duit.ui.exchange.mtab.entity;

import java.util.ArrayList;

public class ExchangeCategoryResponse {
  @l4.c("data") private ArrayList<ExchangeGoodsCategoryEntity> categories;
  @l4.c("meta") private PageMetaEntity meta;

  /**
   * Returns the held list itself, not a copy. It is null until the field has been filled.
   */
  public ArrayList<ExchangeGoodsCategoryEntity> getCategories() {
    return categories;
  }
}
