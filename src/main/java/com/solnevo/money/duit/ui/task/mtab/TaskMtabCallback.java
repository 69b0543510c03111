/*
 * Declares result callbacks for five operations: check-in, check-in info, task categories,
 * scroll-banner click and scroll-banner list. Each operation has a success method carrying its
 * data, an error method taking an integer code, and an exception method taking a message and
 * throwable. Only the banner-click error method also carries the clicked banner.
 */
package com.solnevo.money.duit.ui.task.mtab;

import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

import app.task2.TaskCategories;

import java.util.List;

public interface TaskMtabCallback {
    void checkIn(CheckInEntity data);

    void checkInErr(int errCode);

    void checkInException(String msg, Throwable e);

    void getCheckInInfo(CheckInEntity data);

    void getCheckInInfoErr(int errCode);

    void getCheckInInfoException(String msg, Throwable e);

    void getTaskCategory(TaskCategories data);

    void getTaskCategoryErr(int errCode);

    void getTaskCategoryException(String msg, Throwable e);

    void clickScrollBanner(ScrollBannerEntity bannerEntity);

    void clickScrollErr(ScrollBannerEntity bannerEntity, int errCode);

    void clickScrollException(String msg, Throwable e);

    void getScrollBanner(List<ScrollBannerEntity> data);

    void getScrollBannerErr(int errCode);

    void getScrollBannerException(String msg, Throwable e);
}
