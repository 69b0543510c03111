package com.solnevo.money.duit.ui.exchange.mtab.entity;

/**
 * The fields are package-private. amount is a String here, while ExchangeGoodsEntity keeps amount
 * as a double.
 */
public class ExchangeDurationEntity {
  @l4.c("name") String name;
  @l4.c("amount") String amount;
  @l4.c("title") String title;
  @l4.c("minute") int minute;
  @l4.c("unit") String unit;

  public ExchangeDurationEntity() {
  }

  public String getAmount() {
    return amount;
  }

  /**
   * minute is the only numeric field, and it is 0 when unset.
   */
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
