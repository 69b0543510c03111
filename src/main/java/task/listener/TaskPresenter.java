/*
 * Requests for the task tab: check-in and its info, scroll banners and banner clicks, and task
 * categories.
 */
package task.listener;

import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

public interface TaskPresenter {
    void checkIn();
    void loadScrollBanner();
    void loadCheckInInfo();
    void clickScrollBanner(ScrollBannerEntity entity);
    void loadTaskCategory();
}
