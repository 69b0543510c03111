/*
 * Gson-filled record of one exchangeable goods item: its identifiers, point and token prices, the
 * user's own point and token balances, links, images and a countdown. Only countdown and the
 * client-side selected flag can change after parsing, so callers can update the timer and the
 * selection without rebuilding the entity.
 */
package com.solnevo.money.duit.ui.exchange.mtab.entity;

import com.google.gson.annotations.SerializedName;

public class ExchangeGoodsEntity {
  @SerializedName("good_id") private long goodId;
  @SerializedName("amount") private double amount;
  /**
   * Kept as a raw integer flag with no boolean accessor, so callers compare its value themselves.
   */
  @SerializedName("can_exchange") private int canExchange;
  @SerializedName("detail_type") private int detailType;
  @SerializedName("icon") private String icon;
  @SerializedName("detail_link") private String detailLink;
  @SerializedName("image") private String image;
  @SerializedName("account_type") private int accountType;
  @SerializedName("app_type") private int appType;
  @SerializedName("new_user") private boolean newUser;
  @SerializedName("points") private int points;
  @SerializedName("user_point") private int userPoint;
  @SerializedName("platform") private String platform;
  @SerializedName("title") private String title;
  @SerializedName("tokens") private int tokens;
  @SerializedName("user_token") private int userToken;
  @SerializedName("outline") private String outline;
  @SerializedName("gift_card_email") private String giftCardEmail;
  @SerializedName("countdown") private long countdown;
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
   * Overwrites the parsed value as given; nothing here clamps it, so zero or negative counts pass
   * through.
   */
  public void setCountdown(long countdown) {
    this.countdown = countdown;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
