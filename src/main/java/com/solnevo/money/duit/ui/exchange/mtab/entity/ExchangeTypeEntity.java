package com.solnevo.money.duit.ui.exchange.mtab.entity;

/**
 * Only versionType is read from outside; name is stored but has no getter.
 */
public class ExchangeTypeEntity {
  @l4.c("name") private String name;
  @l4.c("version_type") private int versionType;

  public int getVersionType() {
    return versionType;
  }
}
