/*
 * Gson-filled, Serializable description of an online game entry: its id, link, link type, timing
 * values in seconds, a click-ad reward rate, a float icon URL and whether it may be skipped. Every
 * field has a setter, so callers can adjust a parsed entry before passing it on.
 */
package com.solnevo.money.duit.ui.game.mtab.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GameOnlineListEntity implements Serializable {

  /**
   * Candidate values for linkType; this class never checks them, so any other integer from the
   * JSON is kept as is.
   */
  public static final int LINK_TYPE_H5 = 0;

  public static final int LINK_TYPE_OKSPIN = 1;

  public static final int LINK_TYPE_APPLUCK = 2;

  public static final int LINK_TYPE_PANDAMOBI = 3;

  @SerializedName("check_seconds") private int checkSeconds;
  /**
   * Parsed as a float, so a JSON number such as 0.5 keeps its fraction.
   */
  @SerializedName("click_ads_reward_rate") private float clickAdsRewardRate;
  @SerializedName("experience_seconds") private int experienceSeconds;
  @SerializedName("float_icon") private String floatIconUrl;
  @SerializedName("id") private int id;
  /**
   * The JSON key is "skip", while the accessors are isCanSkip and setCanSkip.
   */
  @SerializedName("skip") private boolean canSkip;
  @SerializedName("link") private String link;
  @SerializedName("link_type") private int linkType;

  public int getCheckSeconds() {
    return checkSeconds;
  }

  public float getClickAdsRewardRate() {
    return clickAdsRewardRate;
  }

  public int getExperienceSeconds() {
    return experienceSeconds;
  }

  public String getFloatIconUrl() {
    return floatIconUrl;
  }

  public int getId() {
    return id;
  }

  public String getLink() {
    return link;
  }

  public int getLinkType() {
    return linkType;
  }

  public boolean isCanSkip() {
    return canSkip;
  }

  public void setCanSkip(boolean canSkip) {
    this.canSkip = canSkip;
  }

  public void setCheckSeconds(int checkSeconds) {
    this.checkSeconds = checkSeconds;
  }

  public void setClickAdsRewardRate(float clickAdsRewardRate) {
    this.clickAdsRewardRate = clickAdsRewardRate;
  }

  public void setExperienceSeconds(int experienceSeconds) {
    this.experienceSeconds = experienceSeconds;
  }

  public void setFloatIconUrl(String floatIconUrl) {
    this.floatIconUrl = floatIconUrl;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setLinkType(int linkType) {
    this.linkType = linkType;
  }
}
