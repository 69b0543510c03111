/*
 * Receives the results of three invite-screen requests: the invite content, the scroll banner list
 * and a banner click. Each request reports a parsed result, an error code or an exception with its
 * message, and a failed banner click also gets the banner it concerned.
 */
package com.solnevo.money.duit.ui.invite.mtab;

import com.solnevo.money.duit.ui.invite.mtab.entity.InviteEntity;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

import java.util.List;

public interface InviteCallback {
  void getInviteContent(InviteEntity inviteEntity);

  void getInviteContentErr(int errorCode);

  void getInviteContentException(String message, Throwable throwable);

  void getScrollBanner(List<ScrollBannerEntity> scrollBannerEntityList);

  void getScrollBannerErr(int errorCode);

  void getScrollBannerException(String message, Throwable throwable);

  void clickScrollBanner(ScrollBannerEntity scrollBannerEntity);

  void clickScrollErr(ScrollBannerEntity scrollBannerEntity, int errorCode);

  void clickScrollException(String message, Throwable throwable);
}
