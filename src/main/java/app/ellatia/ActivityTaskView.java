package app.ellatia;

import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity;

import app.model.ActionLink;
import app.model.EntryListData;
import app.model.FloatBannerWrapper;
import app.model.RewardedVideoWrapper;
import app.model.TaskEntity2;
import app.model.TaskInfo;

/**
 * What ActivityTaskPresenter reports to the activity tab: the ellatia list, the floating banner,
 * a promotion's link, the click-earn task, the entries, the entry video and the undone tasks, each
 * with its refusal code or exception.
 */
public interface ActivityTaskView {
    void getEllaTiaList(ActivityEllatiaListEntity activityEllaTiaList);

    void getEllaTiaListErr(int errCode);

    void getEllaTiaListException(String errMsg, Throwable e);

    void getActivityFloatBanner(FloatBannerWrapper floatBanner);

    void getActivityFloatBannerErr(int errCode);

    void getActivityFloatBannerException(String errMsg, Throwable e);

    void getActivityPromotion(ActionLink actionLink);

    void getActivityPromotionErr(int errCode);

    void getActivityPromotionException(String errMsg, Throwable e);

    void getActivityClickEarn(TaskEntity2 clickEarn);

    void getActivityClickEarnErr(int errCode);

    void getActivityClickEarnException(String errMsg, Throwable e);

    void getActivityEntryList(EntryListData entryList);

    void getActivityEntryListErr(int errCode);

    void getActivityEntryListException(String errMsg, Throwable e);

    void getActivityEntryVideo(RewardedVideoWrapper video);

    void getActivityEntryVideoErr(int errCode);

    void getActivityEntryVideoException(String errMsg, Throwable e);

    void getUndoneTaskList(TaskInfo taskInfo);

    void getUndoneTaskListErr(int errCode);

    void getUndoneTaskException(String errMsg, Throwable e);
}
