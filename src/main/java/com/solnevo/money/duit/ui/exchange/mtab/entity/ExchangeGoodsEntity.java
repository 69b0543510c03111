package com.solnevo.money.duit.ui.exchange.mtab.entity;

/**
 * One exchangeable item. Every field except selected is filled from its annotated key. Only
 * countdown and selected have setters; the rest keep their loaded values.
 */
public class ExchangeGoodsEntity {
  @l4.c("good_id") private long goodId;
  @l4.c("amount") private double amount;
  @l4.c("can_exchange") private int canExchange;
  @l4.c("detail_type") private int detailType;
  @l4.c("icon") private String icon;
  @l4.c("detail_link") private String detailLink;
  @l4.c("image") private String image;
  @l4.c("account_type") private int accountType;
  @l4.c("app_type") private int appType;
  @l4.c("new_user") private boolean newUser;
  @l4.c("points") private int points;
  @l4.c("user_point") private int userPoint;
  @l4.c("platform") private String platform;
  @l4.c("title") private String title;
  @l4.c("tokens") private int tokens;
  @l4.c("user_token") private int userToken;
  @l4.c("outline") private String outline;
  @l4.c("gift_card_email") private String giftCardEmail;
  @l4.c("countdown") private long countdown;
  /**
   * This is UI-only state with no key. It starts false for each new instance and changes only
   * through setSelected.
   */
  private boolean selected = false;

  public ExchangeGoodsEntity() {
  }

  public int getAccountType() {
    return accountType;
  }

  public int getAppType() {
    return appType;
  }

  public long getCountdown() {
    return countdown;
  }

  public int getDetailType() {
    return detailType;
  }

  public int getCanExchange() {
    return canExchange;
  }

  public long getGoodId() {
    return goodId;
  }

  public String getImage() {
    return image;
  }

  public String getPlatform() {
    return platform;
  }

  public int getPoints() {
    return points;
  }

  public String getTitle() {
    return title;
  }

  public int getTokens() {
    return tokens;
  }

  public int getUserPoint() {
    return userPoint;
  }

  public int getUserToken() {
    return userToken;
  }

  public String getDetailLink() {
    return detailLink;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isNewUser() {
    return newUser;
  }

  /**
   * A new countdown value replaces the stored one as given. It is not checked for negative values.
   */
  public void setCountdown(long countdown) {
    this.countdown = countdown;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
