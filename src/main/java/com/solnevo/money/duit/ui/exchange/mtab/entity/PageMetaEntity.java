package com.solnevo.money.duit.ui.exchange.mtab.entity;

/**
 * Paging data. limit is stored but has no getter, so only offset and priority are read.
 */
public class PageMetaEntity {
  @l4.c("limit") private int limit;
  @l4.c("offset") private int offset;
  @l4.c("priority") private int priority;

  public int getOffset() {
    return offset;
  }

  public int getPriority() {
    return priority;
  }
}
