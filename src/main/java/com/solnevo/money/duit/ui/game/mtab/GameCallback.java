/*
 * Receives the outcomes of three game requests: an ad click, an experience-game reward and the
 * game center listing. Each request has three methods, one for a parsed result, one for an error
 * code, and one for a thrown exception together with its message.
 */
package com.solnevo.money.duit.ui.game.mtab;

import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;

import app.model.AdRewardConfig;

public interface GameCallback {
  void clickAd(H5GameAdClickEntity adClick);

  void clickAdErr(int errorCode);

  void clickAdException(String message, Throwable throwable);

  void experienceGame(AdRewardConfig adRewardConfig);

  void experienceGameErr(int errorCode);

  void experienceGameException(String message, Throwable throwable);

  void getGameCenter(GameOnlineListEntity gameOnlineListEntity);

  void getGameCenterErr(int errorCode);

  void getGameCenterException(String message, Throwable throwable);
}
